/*
 * Storage server replacement: the app's remote storage can't be reached here, so this small HTTP
 * server serves the files of one folder (stubs/storage: config.cg, dnList.cg, song2.cg) on a
 * loopback port. Start it with `java stubs/unnamed/StorageServer.java PORT [FOLDER]`, or from a
 * test, and point the app at it with the system property storage.url=http://127.0.0.1:PORT.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StorageServer {
    private final HttpServer server;

    public StorageServer(int port, File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StorageServer server = new StorageServer(Integer.parseInt(args[0]),
                new File(args.length > 1 ? args[1] : "stubs/storage"));
        System.out.println("storage.url=" + server.url());
    }
}
