/*
 * Plants files on both roots and runs the scanner from the menu. Only files holding the full EICAR
 * test string may be reported, and clean roots must give the info message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class ScanTest extends Phone {

    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Test
    public void scanReportsInfectedFilesOnly() throws Exception {
        File[] infected = {write("c/eicar.com", EICAR), write("e/docs/sub/game.jar", "PK.." + EICAR + "..")};
        // Holds only part of the signature, so a partial match must not be reported.
        write("c/note.txt", "EICAR-STANDARD");
        write("e/docs/readme.txt", "hello");
        Alert alert = scan();
        assertEquals("发现病毒", alert.getTitle());
        String report = alert.getString();
        assertTrue(report, report.indexOf("file:///c/eicar.com") >= 0 && report.indexOf("file:///e/docs/sub/game.jar") >= 0);
        assertTrue(report, report.indexOf("note.txt") < 0 && report.indexOf("readme.txt") < 0);
        // Removed so later scans in this class see clean roots.
        infected[0].delete();
        infected[1].delete();
    }

    @Test
    public void scanOfCleanRootsFindsNothing() throws Exception {
        write("c/clean.txt", "nothing here");
        Alert alert = scan();
        assertEquals("信息", alert.getTitle());
        assertEquals("未发现病毒", alert.getString());
    }

    static Alert scan() throws Exception {
        midlet.mes = null;
        press(open(0, "扫描仪"), "扫描");
        // The scan runs on its own thread, so this polls midlet.mes for up to about 5 seconds.
        for (int i = 0; i < 100 && midlet.mes == null; i++) {
            Thread.sleep(50);
        }
        return midlet.mes;
    }
}
