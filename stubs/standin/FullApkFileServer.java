/*
 * Stand-in for the CDN that serves the full game APK (R.string.minigame_download_full_apk_url,
 * http://127.0.0.1:18080/full.apk). A plain HTTP file server on loopback: GET/HEAD of the files in
 * one folder, with Content-Length and "Range: bytes=N-" (206 + Content-Range, 416 past the end).
 * The folder is the system property fullapk.server.root, by default a temp folder. The real full
 * APK can't be had, so start() puts a stand-in full.apk (2 MiB of seeded pseudo-random bytes) there
 * unless the folder already holds one. When the port is taken (another run), it listens on a free
 * one, given by port(), and points standin.fullapk.url at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Random;

public final class FullApkFileServer {
    public static final int PORT = 18080;
    private static HttpServer server;
    private static File root;

    private FullApkFileServer() {
    }

    /** Starts the server once; later calls return the same folder. */
    public static synchronized File start() throws IOException {
        if (server != null) {
            return root;
        }
        String dir = System.getProperty("fullapk.server.root");
        root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "fullapk-server");
        root.mkdirs();
        File apk = new File(root, "full.apk");
        if (!apk.exists()) {
            byte[] data = new byte[2 * 1024 * 1024];
            new Random(18080).nextBytes(data);
            try (OutputStream out = new FileOutputStream(apk)) {
                out.write(data);
            }
        }
        server = Loopback.bind(PORT, "standin.fullapk.url");
        server.createContext("/", FullApkFileServer::serve);
        server.start();
        return root;
    }

    /** The port this server listens on: PORT, or a free one when PORT was taken. */
    public static synchronized int port() {
        return server.getAddress().getPort();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(root, name);
            if (name.isEmpty() || name.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length();
            long start = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String from = range.substring(6, range.indexOf('-'));
                start = from.isEmpty() ? 0 : Long.parseLong(from);
                if (start >= length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : length - start);
            if (head) {
                return;
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(start);
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // the client went away (a stopped download); nothing to answer
        } finally {
            exchange.close();
        }
    }
}
