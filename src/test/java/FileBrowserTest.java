/*
 * Drives the file browser reached through update way 1. It opens root c/, steps into a folder and
 * back up, jumps by a typed path, and picks a .sig file to load as the base.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class FileBrowserTest extends Phone {

    @Test
    public void browseFoldersUpAndPathThenPickSig() throws Exception {
        write("c/bases/new.sig", "20111111\nTest=41424344\n");
        write("c/bases/notes.txt", "not a base");
        List files = openRootC();
        // Index 0 is the way up and index 1 is the bases/ folder.
        assertEquals(2, files.size());
        assertEquals("bases/", files.getString(1));
        select(files, 1);
        shown("/c/bases/");
        // notes.txt is not listed, so besides the up entry only .sig files are offered.
        assertEquals(2, files.size());
        assertEquals("new.sig", files.getString(1));
        // Index 0 leads back up to /c/.
        select(files, 0); // ...
        shown("/c/");
        typePath(files, "/c/bases/");
        shown("/c/bases/");
        select(files, 1);
        // Loading ends on midlet.mes with no later screen change, and the picked file's version
        // 20111111 becomes the stored status.
        assertSame(midlet.mes, settled());
        assertEquals("20111111", UpdateMenu.readBaseStatus());
    }

    @Test
    public void missingPathRaisesError() throws Exception {
        // Cleared so the title check sees only the message raised by this path.
        midlet.mes = null;
        typePath(openRootC(), "/c/nothing/");
        assertEquals("错误", midlet.mes.getTitle());
        assertSame(midlet.mes, settled());
    }

    /**
     * Starts the browser, enters c/ from the device list and returns the /c/ listing.
     */
    static List openRootC() throws Exception {
        update(1);
        List roots = (List) shown("我的设备");
        for (int i = 0; i < roots.size(); i++) {
            if (roots.getString(i).equals("c/")) {
                select(roots, i);
            }
        }
        return (List) shown("/c/");
    }

    static void typePath(List files, String path) throws Exception {
        press(files, "路径");
        TextBox box = (TextBox) shown("路径");
        box.setString(path);
        press(box, "确认");
    }
}
