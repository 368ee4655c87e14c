/*
 * Shows the update options form and reads the installed signature database. The database is record
 * 1 of the "bases" record store, whose first 8 bytes hold the version as UTF-8 text;
 * readBaseStatus returns that version and readBaseBytes the whole record. Pressing start picks the
 * source by the chosen index: the HTTP download, the file browser, or reinstalling the bundled
 * file.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class UpdateMenu implements ItemCommandListener, CommandListener {
    // Создание необходимых экранов диалога

    public Main midlet;
    public Display display;
    public Form form;
    public Command startCommand = new Command("扫描", Command.OK, 0);
    public Command backCommand = new Command("返回", Command.BACK, 0);
    public StringItem baseStatusItem;
    public ChoiceGroup updateTypeGroup;

    public UpdateMenu(Main m) {
        baseStatusItem = new StringItem("新建数据库", null);
        updateTypeGroup = new ChoiceGroup("更新类型", ChoiceGroup.POPUP);
        midlet = m;
        display = m.display;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == startCommand) {  // Обработчик нажатия на кнопку запуска обновления
            // Indexes follow the append order in showForm: 0 internet, 1 file system, 2 bundled
            // restore.
            int i = updateTypeGroup.getSelectedIndex();
            switch (i) {
                case 0:
                    DatabaseUpdater.updateFromHttp(midlet, "http://updates.example:80/JavaME/files/MobileAntivirus/update/bases.dat");
                    break;
                case 1:
                    // The constructor shows the device roots at once, so no reference needs to be
                    // kept.
                    new FileBrowser(midlet);
                    break;
                case 2:
                    new DatabaseUpdater().installBundledBases();
                    break;

            }
        } else if (c == backCommand) { // Копка "назад" 
            display.setCurrent(midlet.MENU); // Переход в главное меню приложения
        }
    }

    public final void commandAction(Command c, Item i) {
    }

    /**
     * Construct and show the update options form.
     */
    public final void showForm() {
        form = new Form("更新选项");
        form.addCommand(backCommand);
        form.addCommand(startCommand);
        form.setCommandListener(this);
        form.append(ImageLoader.loadImage("basesl.png"));

        // Icons that fail to load stay null and the choices appear without pictures.
        Image tI = null;
        Image fI = null;
        Image bI = null;
        try {
            tI = Image.createImage("/images/update.png");
            fI = Image.createImage("/images/file.png");
            bI = Image.createImage("/images/bases.png");
        } catch (IOException ex) {
        }
        updateTypeGroup.append("通过互联网", tI);
        updateTypeGroup.append("系统文件", fI);
        updateTypeGroup.append("恢复", bI);
        form.append(updateTypeGroup);
        // If the store cannot be read, the text set here is null.
        baseStatusItem.setText(readBaseStatus());
        form.append(baseStatusItem);
        display.setCurrent(form);
    }

    /**
     * Returns null when the store is missing, the record is shorter than 8 bytes, or reading
     * fails; a missing store is created from the bundled file, so a later call can return a
     * version.
     */
    public static String readBaseStatus() { // Чтение сотояния баз (номера версии)
        String bs = null;
        try {
            RecordStore db = RecordStore.openRecordStore("bases", false); //Доступ к базе данных
            // Only record 1 is read; the updaters keep the store to a single record by overwriting
            // record 1 when one exists and adding it otherwise.
            byte[] b = db.getRecord(1);
            byte[] versionBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                versionBytes[i] = b[i];

            }
            bs = new String(versionBytes, "UTF-8"); // преобразование байтов в строку
            System.out.println("" + bs);
            db.closeRecordStore();
        } catch (RecordStoreNotFoundException nfe) {
            System.out.println("RC basesStatus nfe Error " + nfe);
            new DatabaseUpdater().installBundledBases();
        } catch (Exception ex) {
            System.out.println("RC basesStatus Error " + ex);
        }
        return bs;
    }

    public static ByteArrayInputStream readBaseBytes() { // Чтение содержимого базы данных
        try {
            RecordStore db = RecordStore.openRecordStore("bases", false);
            // The returned stream starts with the 8 version bytes; null is returned on any
            // failure.
            byte[] b = db.getRecord(1);
            db.closeRecordStore();
            return new ByteArrayInputStream(b);
        } catch (Exception ex) {
            System.out.println("RC bases Error " + ex);
            return null;
        }
    }
}
