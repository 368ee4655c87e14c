/*
 * Checks the seven main menu entries in order and that the bundled base, version 20101201, is
 * installed at start. It also checks that entry 5 leaves the MIDlet running with the menu shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends Phone {

    @Test
    public void startShowsMenuAndInstallsBundledBase() throws Exception {
        List menu = (List) shown("移动杀毒");
        String[] entries = {"扫描仪", "保护", "更新", "帮助", "关于", "隐藏", "退出"};
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
        assertEquals("20101201", UpdateMenu.readBaseStatus());
    }

    @Test
    public void hideKeepsMidletRunning() throws Exception {
        select(midlet.MENU, 5);
        // Gives any asynchronous exit or screen change time to happen before checking.
        Thread.sleep(200);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertSame(midlet.MENU, midlet.display.getCurrent());
    }
}
