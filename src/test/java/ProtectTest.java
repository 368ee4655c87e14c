/*
 * Runs menu entry 1 twice and checks the confirmation message and an autorun.inf folder on c/ and
 * e/ each time, so an already existing folder is not an error.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ProtectTest extends Phone {

    @Test
    public void protectMakesDecoyFolderOnEveryRootAndAgain() throws Exception {
        for (int run = 0; run < 2; run++) { // второй раз папки уже стоят
            select(midlet.MENU, 1);
            assertEquals("你的电话已实现保护", midlet.mes.getString());
            assertTrue(new File(fs, "c/autorun.inf").isDirectory());
            assertTrue(new File(fs, "e/autorun.inf").isDirectory());
        }
    }
}
