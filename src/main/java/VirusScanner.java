/*
 * Scans every file under every file-system root for byte signatures from the stored base and
 * reports the matches. The start command launches run on a new thread. It parses the base into the
 * parallel names and signatures vectors, walks each root recursively through scan, and collects
 * "name: url" lines in found. STOP only sets a flag that the loops check between entries, so the
 * current file is finished first. The outcome is one message: either the list of hits or a
 * no-virus notice.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class VirusScanner implements CommandListener, Runnable {

    public Main midlet;
    public Display display;
    public Form form;
    public Command startCommand = new Command("扫描", Command.OK, 0);
    public StringItem baseStatusItem;
    public StringItem progressItem;
    public Vector names, signatures; // имена сигнатур и их байты
    public StringBuffer found; // найденные файлы
    /**
     * Set by STOP on the UI thread and polled by the scan thread before each root and each
     * directory entry.
     */
    public boolean stopped;

    public VirusScanner(Main m) {
        midlet = m;
        display = m.display;
    }

    public final void showScanForm() {
        form = new Form("扫描仪");
        baseStatusItem = new StringItem("数据库版本", UpdateMenu.readBaseStatus());
        progressItem = new StringItem("文件", "");
        form.append(baseStatusItem);
        form.append(progressItem);
        form.addCommand(midlet.BACK);
        form.addCommand(startCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == startCommand) { // Запуск сканирования в отдельном потоке
            // Cleared before starting, so an earlier STOP does not end the new scan at once.
            stopped = false;
            form.addCommand(midlet.STOP);
            new Thread(this).start();
        } else if (c == midlet.STOP) {
            stopped = true;
        } else if (c == midlet.BACK) {
            display.setCurrent(midlet.MENU); // Переход в главное меню приложения
        }
    }

    public final void run() {
        // A fresh buffer per run, so hits from an earlier scan are not reported again.
        found = new StringBuffer();
        try {
            readSignatures();
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements() && !stopped) {
                scan("file:///" + roots.nextElement());
            }
            // Reached also after a STOP, so a partial scan still reports what it found so far.
            if (found.length() > 0) {
                midlet.message(found.toString(), 2);
            } else {
                midlet.message("未发现病毒", Main.INFO);
            }
        } catch (Exception ex) {
            midlet.error(ex);
        }
        // Runs after success or error, so STOP disappears once the scan thread ends.
        form.removeCommand(midlet.STOP);
    }

    private void readSignatures() throws Exception { // Разбор базы: 8 байт версии, затем строки Имя=HEX
        ByteArrayInputStream bi = UpdateMenu.readBaseBytes();
        byte[] b = new byte[bi.available()];
        bi.read(b, 0, b.length);
        // Skips the 8 version bytes; for example the base "20111111\nTest=41424344\n" leaves
        // "\nTest=41424344\n", whose empty first line has no '=' and is ignored.
        String text = new String(b, 8, b.length - 8, "UTF-8");
        names = new Vector();
        signatures = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int eq = line.indexOf('=');
            // eq > 0 needs a non-empty name, so lines without '=' or starting with it add nothing;
            // trim has already removed a trailing carriage return.
            if (eq > 0) {
                String hex = line.substring(eq + 1);
                // Two hex digits per byte: "41424344" gives the 4 bytes 0x41 0x42 0x43 0x44. A
                // non-hex pair makes parseInt throw, which ends run through midlet.error.
                byte[] sig = new byte[hex.length() / 2];
                for (int i = 0; i < sig.length; i++) {
                    sig[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                names.addElement(line.substring(0, eq));
                signatures.addElement(sig);
            }
            // Steps past the newline; for a last line without one, end equals text.length() and
            // the loop stops.
            start = end + 1;
        }
    }

    private void scan(String url) throws Exception { // Обход папки или проверка файла
        FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
        try {
            if (fc.isDirectory()) {
                Enumeration e = fc.list("*", true);
                while (e.hasMoreElements() && !stopped) {
                    scan(url + e.nextElement());
                }
            } else {
                progressItem.setText(url);
                // Reads the whole file into one array sized from fileSize, then tests every
                // signature; a file gets one report line per matching signature.
                byte[] data = new byte[(int) fc.fileSize()];
                DataInputStream is = fc.openDataInputStream();
                is.readFully(data);
                is.close();
                for (int k = 0; k < signatures.size(); k++) {
                    if (contains(data, (byte[]) signatures.elementAt(k))) {
                        found.append(names.elementAt(k)).append(": ").append(url).append('\n');
                    }
                }
            }
        } finally {
            fc.close();
        }
    }

    /**
     * Tries each start offset where sig fits: data length 10 and sig length 4 try i = 0 to 6. An
     * empty sig returns true at once, even for empty data.
     */
    private static boolean contains(byte[] data, byte[] sig) {
        for (int i = 0; i + sig.length <= data.length; i++) {
            int j = 0;
            while (j < sig.length && data[i + j] == sig[j]) {
                j++;
            }
            if (j == sig.length) {
                return true;
            }
        }
        return false;
    }
}
