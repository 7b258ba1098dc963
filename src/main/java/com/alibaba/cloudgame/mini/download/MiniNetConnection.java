/*
 * Feeds downloaded byte counts to the per-URL DownloadSpeedLimiter. Once the parent opens the
 * connection, the limiter registered under that URL is looked up, and each positive read size is
 * passed to it. MiniDownloadServiceImpl registers the limiter before making this the request's
 * connection type.
 */
package com.alibaba.cloudgame.mini.download;

import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.plugin.download.CGNetConnection;

import java.io.IOException;

public class MiniNetConnection extends CGNetConnection {
    private static final String TAG = "download- MiniNetConnection";

    /**
     * Null when no limiter is registered for the URL; reads are then not counted.
     */
    private DownloadSpeedLimiter byteCounter;

    @Override
    public void openConnection(String ua, String url, int connectTimeout, int readTimeout, boolean enableRedirect)
            throws IOException {
        TraceUtils.i(TAG, "openConnection " + this);
        super.openConnection(ua, url, connectTimeout, readTimeout, enableRedirect);
        byteCounter = DownloadSpeedManager.getInstance().getLimiter(url);
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        int readBytes = super.read(bytes);
        // Only bytes read count: -1 (end) and -100 (read again) are flags, not sizes.
        if (byteCounter != null && readBytes > 0) {
            byteCounter.onReceiveBytes(readBytes);
        }
        return readBytes;
    }
}
