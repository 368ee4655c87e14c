/*
 * Shared fixture. Before each test class it points user.home at a fresh temporary folder under
 * target, creates roots c/ and e/, starts Main headless and waits for the main menu. Helpers act
 * like a user without key events: they select list items or fire commands by calling the screen's
 * CommandListener directly. They reach Displayable's non-public getCommands and getCommandListener
 * by reflection. Screen changes are asynchronous, so shown polls for a title and settled waits for
 * queued display work.
 */
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Мидлет в Headless-эмуляторе (один на JVM) и действия пользователя над его экранами. */
public abstract class Phone {

    /**
     * Taken from MIDletBridge after start; every helper acts on this instance.
     */
    static Main midlet;
    static File fs; // файловая система телефона: корни c/ и e/

    @BeforeClass
    public static void startMidlet() throws Exception {
        File home = Files.createTempDirectory(new File("target").getAbsoluteFile().toPath(), "home").toFile();
        // Set before the emulator starts, because fs below is expected under
        // user.home/.microemulator/filesystem.
        System.setProperty("user.home", home.getPath());
        fs = new File(home, ".microemulator/filesystem");
        new File(fs, "c").mkdirs();
        new File(fs, "e").mkdirs();
        // Runs Main with the file-connection implementation and the system class loader, the same
        // loader the tests use.
        Headless.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system", "Main"});
        midlet = (Main) MIDletBridge.getCurrentMIDlet();
        shown("移动杀毒");
    }

    /** Ждёт экран с заголовком title. */
    static Displayable shown(String title) throws Exception {
        // Polls up to 100 times at 50 ms, about 5 seconds, then fails and names the current title.
        for (int i = 0; i < 100; i++) {
            Displayable d = midlet.display.getCurrent();
            if (d != null && title.equals(d.getTitle())) {
                return d;
            }
            Thread.sleep(50);
        }
        fail("no screen " + title + ", shown: " + midlet.display.getCurrent().getTitle());
        return null;
    }

    /** Экран после всех уже заказанных смен экрана. */
    static Displayable settled() throws Exception {
        // callSerially runs after events already queued, so the count-down means earlier
        // setCurrent calls are handled; the wait is capped at 5 seconds and does not fail on
        // timeout.
        CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        return midlet.display.getCurrent();
    }

    static void select(List list, int i) throws Exception {
        // Marks item i and then sends SELECT_COMMAND to the listener, as a key press on the list
        // would.
        list.setSelectedIndex(i, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
    }

    static void press(Displayable d, String label) throws Exception {
        // Fires the first command with this label and fails the test if none matches.
        Vector commands = (Vector) hidden(d, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (label.equals(c.getLabel())) {
                listener(d).commandAction(c, d);
                return;
            }
        }
        fail("no command " + label);
    }

    static CommandListener listener(Displayable d) throws Exception {
        return (CommandListener) hidden(d, "getCommandListener");
    }

    static Object hidden(Displayable d, String name) throws Exception {
        // Looks the method up on Displayable itself, so the call works for any screen subclass.
        Method m = Displayable.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(d);
    }

    /** Из главного меню открывает пункт entry с экраном title. */
    static Displayable open(int entry, String title) throws Exception {
        // Returns to the menu first, so entry numbers always refer to the main menu.
        midlet.display.setCurrent(midlet.MENU);
        select((List) shown("移动杀毒"), entry);
        return shown(title);
    }

    /** 更新 > способ way > 扫描. */
    static void update(int way) throws Exception {
        // Item 1 of the update form is the choice of way; the "扫描" command then starts the update.
        Form form = (Form) open(2, "更新选项");
        ((ChoiceGroup) form.get(1)).setSelectedIndex(way, true);
        press(form, "扫描");
    }

    static File write(String path, String text) throws Exception {
        File f = new File(fs, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // ISO-8859-1 writes each char as one byte, so the file holds exactly the test text.
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
        return f;
    }
}
