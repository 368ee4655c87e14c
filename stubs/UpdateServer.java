// Stand-in (stubs/) for the update site updates.example: a small HTTP server that
// answers GET with the file under FOLDER at the request's path, 404 otherwise.
// The request target may be an absolute URL, as a proxy receives it.
// Run: java stubs/UpdateServer.java PORT FOLDER
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        Path folder = Paths.get(args[1]);
        while (true) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                String[] request = in.readLine().split(" "); // GET target HTTP/1.x
                for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                }
                Path file = folder.resolve("." + URI.create(request[1]).getPath());
                OutputStream out = s.getOutputStream();
                if (request[0].equals("GET") && Files.isRegularFile(file)) {
                    byte[] body = Files.readAllBytes(file);
                    out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(body);
                } else {
                    out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                }
            } catch (Exception ex) {
                System.out.println("UpdateServer: " + ex);
            }
        }
    }
}
