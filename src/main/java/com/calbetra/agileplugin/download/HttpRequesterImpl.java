/*
 * Default HttpRequester: runs a blocking GET through a DefaultHurlNetConnection and wraps the body
 * so that closing it disconnects. The connection is disconnected here only on failure. On success
 * its lifetime passes to the DownloadResponse, whose release must be called.
 */
package com.calbetra.agileplugin.download;

import com.taobao.downloader.impl.DefaultHurlNetConnection;
import com.taobao.downloader.inner.INetConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

final class HttpRequesterImpl implements HttpRequester {

    /**
     * Milliseconds, passed as both timeout arguments of openConnection.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * GET url with the given headers, on the caller's thread; a 200 answer's body goes to the
     * callback as a DownloadResponse, anything else to onError.
     */
    @Override
    public void cga(String url, Map<String, String> headers, RequestCallback callback) {
        INetConnection connection = new DefaultHurlNetConnection();
        DownloadResponse response;
        try {
            connection.openConnection("GET", url, TIMEOUT, TIMEOUT, true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.connect();
            int code = connection.getResponseCode();
            // Any status other than 200, such as 204 or 206, becomes an IOException routed to
            // onError.
            if (code != 200) {
                throw new IOException("http " + code + " from " + url);
            }
            String length = connection.getHeaderField("Content-Length");
            // A missing Content-Length gives -1, and a larger one is capped, so 3000000000 becomes
            // 2147483647. A malformed value throws NumberFormatException, which is caught below.
            response = new DownloadResponse(body(connection), length == null ? -1 : (int) Math.min(Long.parseLong(length), Integer.MAX_VALUE));
        } catch (Exception e) {
            connection.disconnect();
            callback.onError(e);
            return;
        }
        // Called outside the try, so an exception thrown by the callback is not turned into
        // onError.
        callback.cga(response);
    }

    /**
     * The answer's body, read through the connection; closing it disconnects.
     */
    private static InputStream body(final INetConnection connection) {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Reads through the array method. A result of 0 or less maps to -1, and the byte
                // is masked to 0..255.
                return read(one, 0, 1) > 0 ? one[0] & 0xff : -1;
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                byte[] chunk = new byte[count];
                int n = connection.read(chunk);
                if (n > 0) {
                    System.arraycopy(chunk, 0, buffer, offset, n);
                }
                return n;
            }

            @Override
            public void close() {
                connection.disconnect();
            }
        };
    }
}
