/*
 * Walks each root the file-system registry reports and makes a folder named autorun.inf at its top
 * unless one exists. Each connection is closed in finally, and an IOException ends the walk for
 * the remaining roots.
 */
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class AutorunGuard {

    public static void createDecoyFolders() throws IOException {
        Enumeration roots = FileSystemRegistry.listRoots();
        while (roots.hasMoreElements()) {
            // папка autorun.inf не даёт червю записать одноимённый файл в корень
            FileConnection fc = (FileConnection) Connector.open("file:///" + roots.nextElement() + "autorun.inf/");
            try {
                if (!fc.exists()) {
                    fc.mkdir();
                }
            } finally {
                fc.close();
            }
        }
    }
}
