/*
 * Downloads the page in a CGTaskExecutorsService task into native.html.tmp. That file is renamed
 * over native.html only after the whole body is written and the file is closed, so a partial
 * download does not replace the cached page.
 */
package com.alibaba.cloudgame.jsupdate;

import android.content.Context;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.CGTaskExecutorsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Refreshes cacheDir/native.html, which the engine's WebView prefers over the bundled asset.
 * The page is fetched from the address in system property "cloudgame.js.update.url"; without
 * one nothing is fetched.
 */
public class JsUpdateUtil {
    private static final String TAG = "JsUpdateUtil";

    public static void checkUpdate(final Context context) {
        // An unset property reads as "", which skips the update entirely.
        final String url = System.getProperty("cloudgame.js.update.url", "");
        if (url.isEmpty()) {
            return;
        }
        CGTaskExecutorsService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                File target = new File(context.getCacheDir(), "native.html");
                File temp = new File(context.getCacheDir(), "native.html.tmp");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any answer other than 200 leaves the cached page as it is.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    // Both streams close before the rename, so the moved file is complete.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // When the rename fails, the temp file is removed and the old page stays.
                    if (!temp.renameTo(target)) {
                        temp.delete();
                    }
                } catch (Exception e) {
                    // Any error is logged, and the partial temp file is deleted.
                    LogUtil.e(TAG, "update failed: " + e);
                    temp.delete();
                } finally {
                    // Runs on every path, including the early return on a non-200 answer.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
