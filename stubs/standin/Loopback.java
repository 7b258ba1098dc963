/*
 * Not a stand-in itself: how the stand-in servers of this folder bind. Each takes its fixed port
 * on 127.0.0.1, or a free one when another run holds it, and then points this JVM's settings
 * (system properties) that name a loopback port at the port it got.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

final class Loopback {
    private Loopback() {
    }

    /** A server on 127.0.0.1:port, or on a free port with the settings starting with one of prefixes pointed at it. */
    static HttpServer bind(int port, String... prefixes) throws IOException {
        try {
            return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            for (String key : System.getProperties().stringPropertyNames()) {
                for (String prefix : prefixes) {
                    if (key.startsWith(prefix)) {
                        System.setProperty(key, System.getProperty(key).replaceAll("127\\.0\\.0\\.1:\\d+", "127.0.0.1:" + server.getAddress().getPort()));
                    }
                }
            }
            return server;
        }
    }
}
