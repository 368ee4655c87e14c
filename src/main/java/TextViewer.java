/*
 * Shows a bundled text resource as one string on a Form whose back command returns to the main
 * menu of the owning Main. The resource is read byte by byte into memory and decoded as UTF-8. Any
 * failure, including a missing resource, goes to midlet.error and the form is never shown.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class TextViewer implements CommandListener {

    public Main midlet;
    public Form form;

    public TextViewer(Main m) {
        midlet = m;
    }

    public final void showText(String title, String path) { // Показ текста из ресурса path
        form = new Form(title);
        try {
            InputStream is = this.getClass().getResourceAsStream(path);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) {
                bs.write(b);
            }
            is.close();
            form.append(new String(bs.toByteArray(), "UTF-8"));
        } catch (Exception ex) {
            midlet.error(ex);
            return;
        }
        // Reached only after a successful read; on failure the method has already returned without
        // adding commands or setting the screen.
        form.addCommand(midlet.BACK);
        form.setCommandListener(this);
        midlet.display.setCurrent(form);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == midlet.BACK) {
            midlet.display.setCurrent(midlet.MENU); // Переход в главное меню приложения
        }
    }
}
