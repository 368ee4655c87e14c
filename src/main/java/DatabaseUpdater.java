import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;

public final class DatabaseUpdater {

    public final void installBundledBases() {
        try {
            RecordStore db = RecordStore.openRecordStore("bases", true); // определение базы данных
            InputStream is = this.getClass().getResourceAsStream("/bases.sig"); // Указание местонахождения базы сигнатур
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) {
                bs.write(b);
            }
            byte[] bases = bs.toByteArray(); // получение списка вирусных сигнатур
            if (db.getNumRecords() == 1) {
                db.setRecord(1, bases, 0, bases.length); // установка базы данных сигнатур
            } else {
                db.addRecord(bases, 0, bases.length);
            }
            db.closeRecordStore();
            bs.close();   // Закрытие потоков ввода данных
            is.close();
        } catch (Exception ex) {
            System.out.println("RC Error " + ex);
        }
    }

    public static void updateFromHttp(Main m, String url) {
        try {
            m.message("正在更新...", Main.INFO); // соообщение о старте обновления
            HttpConnection hc = (HttpConnection) Connector.open(url); // открытие соеднения с сайтом указанным в переменной url 
            InputStream is = hc.openInputStream(); // определение потока ввода данных 

            byte buf[] = new byte[8];
            new DataInputStream(is).readFully(buf); // все 8 байт версии, даже если пришли частями
            String newVer = new String(buf, "UTF-8"); // версия баз на сайте
            if (newVer.equals(UpdateMenu.readBaseStatus())) {
                m.message("你反病毒数据库是最新版本。不需要升级。", Main.INFO); // сообщение о отсутствии необходимой обновления 
            } else {
                RecordStore db = RecordStore.openRecordStore("bases", true); // открыть после readBaseStatus: тот закрывает хранилище
                ByteArrayOutputStream bs = new ByteArrayOutputStream(); // создание потока вывода данных
                bs.write(buf, 0, 8); // версия уже прочитана из потока
                int b;
                while ((b = is.read()) != -1) {
                    bs.write(b); //запись данных полученых из потока ввода данных
                }
                byte[] bases = bs.toByteArray(); // чтение данных полученых из потока ввода данных
                if (db.getNumRecords() == 1) {
                    db.setRecord(1, bases, 0, bases.length);
                } else {
                    db.addRecord(bases, 0, bases.length);
                }
                db.closeRecordStore();  // закрытие хранилища записей
                bs.close();
            }
            is.close();
            hc.close();


        } catch (Exception ex) {
            m.error(ex);
        }
        m.display.setCurrent(m.MENU);
        m.display.setCurrent(m.mes); // итог поверх меню: после него снова меню
    }

    public static void updateFromFile(Main m, String url) {
        try {
            m.message("正在更新...", Main.INFO); // соообщение об обновлении
            RecordStore db = RecordStore.openRecordStore("bases", true);
            FileConnection fc = (FileConnection) Connector.open(url); //Доступ к файлу указанному в переменной 
            InputStream is = fc.openInputStream(); // определение потока выдовода данных
            ByteArrayOutputStream bs = new ByteArrayOutputStream();// создание потока вывода данных
            int b;
            while ((b = is.read()) != -1) {
                bs.write(b);// запись данных полученых из потока ввода данных
            }
            byte[] bases = bs.toByteArray(); // чтение данных полученых из потока ввода данных
            if (db.getNumRecords() == 1) {
                db.setRecord(1, bases, 0, bases.length);
            } else {
                db.addRecord(bases, 0, bases.length);
            }
            db.closeRecordStore();  // закрытие хранилища записей
            bs.close();
            is.close();
            fc.close();
        } catch (Exception ex) {
           m.error(ex);
     }
        m.display.setCurrent(m.MENU); // Переход в главное меню приложения
        m.display.setCurrent(m.mes); // итог поверх меню: после него снова меню
    }
}
