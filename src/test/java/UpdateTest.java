/*
 * Exercises the update form: its three ways, downloading a base through a local HTTP server used
 * as a proxy, and restoring the bundled base.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class UpdateTest extends Phone {

    @Test
    public void formOffersThreeWaysAndShowsVersion() throws Exception {
        Form form = (Form) open(2, "更新选项");
        ChoiceGroup ways = (ChoiceGroup) form.get(1);
        assertEquals(3, ways.size());
        assertEquals("通过互联网", ways.getString(0));
        assertEquals("系统文件", ways.getString(1));
        assertEquals("恢复", ways.getString(2));
        assertEquals(UpdateMenu.readBaseStatus(), ((StringItem) form.get(2)).getText());
    }

    @Test
    public void internetStoresNewerBaseLeavesSameAndFailsWithoutSite() throws Exception {
        // Port 0 lets the system pick a free port, which is then released for the server process
        // to bind.
        ServerSocket free = new ServerSocket(0);
        String port = "" + free.getLocalPort();
        free.close();
        Process site = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/UpdateServer.java", port, "stubs/updates").inheritIO().start();
        // Proxy settings send the midlet's HTTP requests to the local server, which answers with
        // the file at the requested path under the given folder.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        try {
            // Waits up to about 10 seconds for the server to accept connections.
            for (int i = 0; i < 200 && !listening(Integer.parseInt(port)); i++) {
                Thread.sleep(50);
            }
            update(0);
            byte[] served = Files.readAllBytes(new File("stubs/updates/JavaME/files/MobileAntivirus/update/bases.dat").toPath());
            ByteArrayInputStream stored = UpdateMenu.readBaseBytes();
            byte[] record = new byte[stored.available()];
            stored.read(record, 0, record.length);
            // The stored record must equal the served file as text.
            assertEquals(new String(served, "UTF-8"), new String(record, "UTF-8"));
            // A second download of the same version is refused as already up to date.
            update(0);
            assertEquals("你反病毒数据库是最新版本。不需要升级。", midlet.mes.getString());
            assertSame(midlet.mes, settled());
        } finally {
            site.destroy();
            site.waitFor();
        }
        // With the server stopped, the update fails with an error alert that OK dismisses back to
        // the menu.
        update(0);
        assertEquals("错误", midlet.mes.getTitle());
        assertSame(midlet.mes, settled());
        press(midlet.mes, "OK");
        shown("移动杀毒");
    }

    @Test
    public void restorePutsBundledBaseBack() throws Exception {
        // Overwrites record 1 with an older version so restore has something to replace; false
        // requires the store to exist already.
        RecordStore db = RecordStore.openRecordStore("bases", false);
        // 9 bytes are the 8 version digits plus the newline.
        db.setRecord(1, "19990101\n".getBytes(), 0, 9);
        db.closeRecordStore();
        update(2);
        assertEquals("20101201", UpdateMenu.readBaseStatus());
    }

    static boolean listening(int port) {
        try {
            new Socket("127.0.0.1", port).close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
