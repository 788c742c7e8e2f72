package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the app's server (http://app.example/...): a small HTTP server on 127.0.0.1 that
 * serves a folder. /api/newgamedetail?...appid=ID answers the file ID.json, any other path that
 * file; 404 when there is none. It also answers requests sent to it as a proxy (absolute URIs), so
 * the JVM's http.proxyHost/http.proxyPort can point the app's host at it.
 */
public final class AppServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving folder on port (0 picks a free one). */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(folder, exchange));
        server.start();
        return server;
    }

    private static void answer(File folder, HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String name = uri.getPath().substring(1);
        if (name.equals("api/newgamedetail")) {
            name = appId(uri.getQuery()) + ".json";
        }
        File file = new File(folder, name);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String appId(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("appid=")) {
                    return pair.substring("appid=".length());
                }
            }
        }
        return "";
    }
}
