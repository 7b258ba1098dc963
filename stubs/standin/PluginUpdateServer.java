/*
 * Stand-in for the plugin framework's update server (system property agileplugin.update.host,
 * pointed at http://127.0.0.1:18084), which also hosts plugin APKs. A plain HTTP server on
 * loopback over one folder of its own (start() returns it) that holds at most one APK per plugin,
 * <name>.apk. GET /update?name=<name>&versionCode=<code> answers an UpdateInfo as JSON: when that
 * APK's versionCode is greater, the download info computed from the file (url, md5, size,
 * versionCode and versionName read by the package manager); else "no update" (success, no
 * download info). GET /<name>.apk serves the file. When the port is taken (another run), it
 * listens on a free one and points agileplugin.update.host at it.
 */
package standin;

import android.app.ActivityThread;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.listener.UpdateInfo;
import com.calbetra.agileplugin.utils.DigestUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PluginUpdateServer {
    public static final int PORT = 18084;
    private static HttpServer server;
    private static File root;

    private PluginUpdateServer() {
    }

    /** Starts the server once; later calls return the same folder. */
    public static synchronized File start() throws IOException {
        if (server != null) {
            return root;
        }
        root = Files.createTempDirectory("plugin-update-server").toFile();
        server = Loopback.bind(PORT, "agileplugin.update.host");
        server.createContext("/update", PluginUpdateServer::update);
        server.createContext("/", PluginUpdateServer::serve);
        server.start();
        return root;
    }

    private static void update(HttpExchange exchange) throws IOException {
        try {
            Uri query = Uri.parse(exchange.getRequestURI().toString());
            String name = query.getQueryParameter("name");
            UpdateInfo info = new UpdateInfo();
            info.success = true;
            File apk = new File(root, name + ".apk");
            PackageInfo packageInfo = apk.isFile() ? ActivityThread.currentApplication().getPackageManager()
                    .getPackageArchiveInfo(apk.getPath(), 0) : null;
            String versionCode = query.getQueryParameter("versionCode");
            if (packageInfo != null
                    && packageInfo.getLongVersionCode() > Long.parseLong(versionCode == null ? "0" : versionCode)) {
                UpdateInfo.DownloadInfo download = new UpdateInfo.DownloadInfo();
                download.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + apk.getName();
                download.md5 = DigestUtils.md5HexFile(apk);
                download.fileSize = apk.length();
                download.size = (int) apk.length();
                download.versionCode = packageInfo.getLongVersionCode();
                download.versionName = packageInfo.versionName;
                info.downloadInfo = download;
            }
            byte[] answer = JSON.toJSONString(info).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } finally {
            exchange.close();
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(root, name);
            if (name.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }
}
