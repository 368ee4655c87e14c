/*
 * Choosing main menu entry 6 must end the MIDlet, so the emulator no longer reports it as current.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone {

    @Test
    public void exitEntryEndsMidlet() throws Exception {
        select(midlet.MENU, 6);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
