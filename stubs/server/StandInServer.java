/*
 * Stand-in for the outside servers this machine lacks: the vendors' servers, the diagnostic log
 * server and the manual's web site. One HTTP server on loopback keeps every request it receives
 * for whoever started it, answers each, and serves a small manual page and file under /manual/.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    public static final int PORT = 18089;

    public static class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
            String type = "text/plain";
            String answer = "ok";
            if (path.startsWith("/manual/")) {
                type = path.endsWith(".pdf") ? "application/pdf" : "text/html";
                answer = path.endsWith(".pdf") ? "%PDF-1.4\n% user manual\n%%EOF\n"
                        : "<html><body><a href=\"user_manual.pdf\">User manual</a></body></html>";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
