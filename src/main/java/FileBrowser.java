/*
 * Lets the user walk the device file system and pick a signature file to load as the virus
 * database. The constructor builds the shared file list and ends by showing the list of roots.
 * Choosing a root or a subdirectory calls showDirectory, which opens a FileConnection, keeps it in
 * currentConnection and fills fileList with the "..." entry, subdirectories and .sig files. Every
 * later move up, refresh or path edit is computed from currentConnection's path and name, and
 * choosing a .sig file hands its URL to DatabaseUpdater.updateFromFile.
 */
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

public final class FileBrowser implements CommandListener {

    /** The commands. */
    public Command exitCommand,
            backCommand,
            myPhoneCommand,
            scanCommand,
            pathCommand,
            okCommand;
    public Display display;
    public List rootList, fileList;
    /**
     * Open connection to the directory currently listed; each time a directory opens successfully
     * it is replaced and the old one is closed.
     */
    public FileConnection currentConnection;
    public String currentRoot;
    public TextBox pathBox;
    private Image dirImage, fileImage, upImage;
    private Main midlet;
    public final List menu;

    public FileBrowser(Main m) {
        midlet = m;
        display = m.display;
        menu = m.MENU;
        myPhoneCommand = new Command("我的电话", Command.SCREEN, 1);
        scanCommand = new Command("扫描", Command.SCREEN, 2);
        exitCommand = new Command("退出", Command.EXIT, 6);
        backCommand = new Command("返回", Command.EXIT, 0);
        pathCommand = new Command("路径", Command.SCREEN, 3);
        okCommand = new Command("确认", Command.OK, 0);
        fileList = new List("File Explorer", List.IMPLICIT);
        fileList.addCommand(exitCommand);
        fileList.addCommand(backCommand);
        fileList.addCommand(myPhoneCommand);
        fileList.addCommand(pathCommand);
        fileList.addCommand(scanCommand);
        fileList.setCommandListener(this);
        // If an icon fails to load, its field stays null and entries are listed without that
        // picture.
        try {
            dirImage = Image.createImage("/images/FB/dir.png");
            fileImage = Image.createImage("/images/FB/file.png");
            upImage = Image.createImage("/images/FB/up.png");
        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        showRoots();
    }

    /**
     * Show the roots of the file system available from this device.
     */
    private void showRoots() {
        // A new root list is built on every call, so roots added or removed since the last visit
        // appear.
        rootList = new List("我的设备", List.IMPLICIT);
        rootList.addCommand(exitCommand);
        rootList.setCommandListener(this);
        Enumeration list = FileSystemRegistry.listRoots();
        while (list.hasMoreElements()) {
            try {
                Image rootImage = Image.createImage("/images/FB/root.png");
                // Root names come without a leading slash, e.g. "CFCard/"; commandAction adds one
                // before opening.
                rootList.append((String) list.nextElement(), rootImage);
            } catch (IOException ex) {
                System.out.println("" + ex);
            }
            display.setCurrent(rootList);
        }
    }

    /*
     * Show the contents of the specified directory.
     */
    private void showDirectory(String root) {
        fileList.deleteAll();
        fileList.setTitle(root);
        // Index 0 is always this parent entry; commandAction treats that index as "go up" and
        // never passes it to openSelected.
        fileList.append("...", upImage);
        display.setCurrent(fileList); // сначала список, чтобы ошибка легла поверх него
        try {
            FileConnection last = currentConnection;
            // The new directory is opened before the old connection is closed, so on failure
            // currentConnection still points at the previous directory and up, back and path keep
            // working from there.
            currentConnection =
                    (FileConnection) Connector.open("file://" + root, Connector.READ);
            if (last != null) {
                last.close(); // прежнее соединение больше не нужно
            }
            // Hidden entries are included too; only names ending in "/" (directories) or ".sig"
            // are shown, and every other entry is skipped.
            Enumeration e = currentConnection.list("*", true);
            while (e.hasMoreElements()) {
                String s = (String) e.nextElement();
                if (s.endsWith("/")) {
                    fileList.append(s, dirImage);
                }
                if (s.endsWith(".sig")) {
                    fileList.append(s, fileImage);
                }
            }
        } catch (IOException ex) {
            midlet.message("错误" + ex, Main.ERROR);
        } catch (SecurityException ex) {
            midlet.message("错误" + ex, Main.ERROR);
        } catch (IllegalArgumentException ex) {
            midlet.message("错误" + ex, Main.ERROR);
        }
    }

    /*
     * Open the currently selected item.
     */
    private void openSelected() {
        String s = fileList.getString(fileList.getSelectedIndex());
        if (s.endsWith("/")) {
            // getPath is the parent path and getName the directory's own name, so e.g. "/CFCard/"
            // + "bases/" + "old/" opens the chosen child directory.
            showDirectory(currentConnection.getPath()
                    + currentConnection.getName() + s);
        } else if (s.endsWith(".sig")) {
            // The URL of the current directory plus the entry name gives the full file URL that
            // the updater opens.
            DatabaseUpdater.updateFromFile(midlet, currentConnection.getURL()
                    + s);
        }
    }

    /**
     * Handle the user's commands.
     *
     * @param c
     *            the command to be handled
     * @param d
     *            the Displayable on which the command was selected
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND && d == rootList) {
            currentRoot = "/" + rootList.getString(rootList.getSelectedIndex());
            showDirectory(currentRoot);
        } else if (c == List.SELECT_COMMAND && d == fileList) {
            if (fileList.getSelectedIndex() == 0) {
                String s = "file://" + currentConnection.getPath();
                if (!s.equals(currentConnection.getURL())) {
                    showDirectory(currentConnection.getPath());
                } else {
                    showRoots();
                }
            } else {
                openSelected();
            }
        } else if (c == backCommand) {
            // Same up-one-level rule as the "..." entry.
            String s = "file://" + currentConnection.getPath();
            if (s.equals(currentConnection.getURL())) {
                showRoots();
            } else {
                showDirectory(currentConnection.getPath());
            }
            if (d == pathBox) {
                display.setCurrent(fileList);
            }
        } else if (c == exitCommand) {
            display.setCurrent(menu);
        } else if (c == okCommand) {
            String path = pathBox.getString();
            showDirectory(path);
        } else if (c == pathCommand) {
            String path = currentConnection.getPath() + currentConnection.getName();
            // Pre-filled with the current directory's full path; up to 1000 characters with no
            // input constraint.
            pathBox = new TextBox("路径", path, 1000, 0);
            pathBox.addCommand(backCommand);
            pathBox.addCommand(okCommand);
            pathBox.setCommandListener(this);
            display.setCurrent(pathBox);
        } else if (c == scanCommand) {
            // Reopens the current directory, re-reading its listing.
            String itemPath = currentConnection.getPath()
                    + currentConnection.getName();
            showDirectory(itemPath);
        } else if (c == myPhoneCommand) {
            showRoots();
        }
    }
}
