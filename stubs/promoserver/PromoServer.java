// Stand-in for the promo server at the address the app names (not served here): serves the files of one
// folder over HTTP on 127.0.0.1 with the JDK's HTTP server; "{server}" in a served .json or .xml file
// reads as this server's own address, so the image URLs they name lead back to it.
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PromoServer {
    public final HttpServer server;
    /** "http://127.0.0.1:port", the value for the app's "promo.server" setting. */
    public final String address;
    private final File folder;

    /** Starts serving folder on a free port of 127.0.0.1. */
    public PromoServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json") || file.getName().endsWith(".xml")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{server}", address).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
