/*
 * Starts the application: startApp reads the stored base version, which creates the signature
 * store from the bundled file on first run, then builds the main menu. Menu choices are dispatched
 * by their position in the list to scanning, folder protection, the update form, help and about
 * text, hiding and exit. message and error build alerts into the shared mes field and show them,
 * and other screens read mes to show the last alert again.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener {

    public Display display = Display.getDisplay(this);
    /**
     * Last alert built by message or error.
     */
    public Alert mes;
    public List MENU;
    public Command BACK = new Command("返回", Command.BACK, 5);
    public Command EXIT = new Command("退出", Command.EXIT, 10);
    public Command STOP =  new Command("停止", Command.STOP, 2);
    private TextViewer helpViewer = new TextViewer(this);
    private VirusScanner scanner = new VirusScanner(this);
    public static final int ERROR = 0;
    /**
     * message also accepts 2, which is shown as a virus-found warning.
     */
    public static final int INFO = 1;

    public void startApp() {
        // Called for its side effect of seeding the store; the returned version is not used here.
        UpdateMenu.readBaseStatus();
        ginterface();
    }

    public void ginterface() {
        MENU = new List("移动杀毒", List.IMPLICIT);
        MENU.addCommand(EXIT);
        MENU.setCommandListener(this);
        Image ic[] = null;
        try {
            ic = new Image[] {
                    Image.createImage("/images/scan.png"),
                    Image.createImage("/images/protect.png"),
                    Image.createImage("/images/update.png"),
                    Image.createImage("/images/help.png"),
                    Image.createImage("/images/minimaze.png"),
                    Image.createImage("/images/exit.png") };
        } catch (Exception ex) {
        }
        // The order of these entries must match the index cases in commandAction; help and about
        // share the same icon.
        MENU.append("扫描仪", ic[0]);
        MENU.append("保护", ic[1]);
        MENU.append("更新", ic[2]);
        MENU.append("帮助", ic[3]);
        MENU.append("关于", ic[3]);
        MENU.append("隐藏", ic[4]);
        MENU.append("退出", ic[5]);
        display.setCurrent(MENU);
    }

    public void seach() {
        scanner.showScanForm();
    }

    public void protect() {
        try {
                AutorunGuard.createDecoyFolders();
                message("你的电话已实现保护", INFO);
        } catch (Exception ex) {
            error(ex);
        }
    }

    /**
     * If type is not 0, 1 or 2, mes keeps the previous alert and that one is shown again.
     */
    public void message(String s, int type) {
        switch (type) {
            case ERROR:
                mes = new Alert("错误", "错误：" + s, ImageLoader.loadImage("error.png"), AlertType.ERROR);
                break;
            case INFO:
                mes = new Alert("信息", s, ImageLoader.loadImage("info.png"), AlertType.INFO);
                break;
            case 2:
                mes = new Alert("发现病毒", s, ImageLoader.loadImage("warning.png"), AlertType.WARNING);
                break;
        }
        // Exceptions from setCurrent are swallowed, so a failing alert leaves the current screen
        // unchanged.
        try {
            display.setCurrent(mes);
        } catch (Exception ex) {
        }
    }

    public void error(Exception ex) {
        mes = new Alert("错误", "错误：" + ex, null, AlertType.ERROR);
        try {
            display.setCurrent(mes);
        } catch (Exception exne) {
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            int i = MENU.getSelectedIndex();
            switch (i) {
                case 0:
                    new VirusScanner(this).showScanForm();
                    break;
                case 1:
                    protect();
                    break;
                case 2:
                    new UpdateMenu(this).showForm();
                    break;
                case 3:
                    helpViewer.showText("帮助", "/doc/help.txt");
                    break;
                case 4:
                    helpViewer.showText("关于", "/doc/about.txt");
                    break;
                case 5:
                    // Passing null asks the platform to move the application to the background
                    // without exiting.
                    this.display.setCurrent(null);
                    break;
                case 6:
                    notifyDestroyed();
                    break;
            }
        } else if (c == EXIT) {
            notifyDestroyed();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
