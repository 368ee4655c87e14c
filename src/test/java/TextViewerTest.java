/*
 * Opens menu entries 3 and 4, checks that each text form's first item holds an expected word, then
 * presses back and waits for the main menu.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class TextViewerTest extends Phone {

    @Test
    public void helpAndAboutShowTextsAndGoBack() throws Exception {
        String[][] pages = {{"帮助", "扫描仪"}, {"关于", "移动杀毒"}};
        for (int i = 0; i < pages.length; i++) {
            Form form = (Form) open(3 + i, pages[i][0]);
            assertTrue(((StringItem) form.get(0)).getText().indexOf(pages[i][1]) >= 0);
            press(form, "返回");
            shown("移动杀毒");
        }
    }
}
