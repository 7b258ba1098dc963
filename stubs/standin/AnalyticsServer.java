/*
 * Stand-in for the analytics collection server (AlicloudCommonAnalytics' host, system property
 * alicloud.analytics.host, pointed at 127.0.0.1:18083). A plain HTTP server on loopback: it takes
 * the EmasSender's POST /emas batches, keeps their bodies, and answers 200 {"success":true}; any
 * other path or method gets 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsServer {
    public static final int PORT = 18083;
    /** The bodies of the batches received, oldest first. */
    public static final List<String> batches = new CopyOnWriteArrayList<String>();
    private static HttpServer server;

    private AnalyticsServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = Loopback.bind(PORT, "alicloud.analytics.host");
        server.createContext("/", AnalyticsServer::serve);
        server.start();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !"/emas".equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    body.write(buffer, 0, n);
                }
            }
            batches.add(body.toString("UTF-8"));
            byte[] answer = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } finally {
            exchange.close();
        }
    }
}
