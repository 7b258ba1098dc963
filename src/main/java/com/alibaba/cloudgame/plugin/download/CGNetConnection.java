/*
 * Adapts HttpURLConnection to the downloader's INetConnection interface. openConnection creates
 * and configures the connection, setBody and addRequestProperty prepare the request, and connect,
 * getResponseCode and getHeaderField expose the reply. read streams the body, and disconnect
 * releases both the stream and the connection. Every instance method except disconnect relies on
 * mHttpURLConnection, so openConnection must be called first.
 */
package com.alibaba.cloudgame.plugin.download;

import android.text.TextUtils;

import com.taobao.downloader.engine.LoaderEngine;
import com.taobao.downloader.inner.INetConnection;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

 public class CGNetConnection implements INetConnection {
    private static final String TAG = "CGDownloaderHelper";

    private HttpURLConnection mHttpURLConnection;
    private String targetUrl;
    private String requestMethod;
    private String requestURL;
    private InputStream mInputStream;

    public static native boolean isIp(String host);

    public static native String encodeIp(String host);

    @Override
    public int read(byte[] buffer) throws IOException {
        // The buffered stream is created on the first read and reused afterwards, so later reads
        // continue where the previous one stopped.
        if (mInputStream == null) {
            InputStream is = mHttpURLConnection.getInputStream();
            if (is != null) {
                // The buffer size comes from LoaderEngine.DEFAULT_BUFFER_SIZE.
                mInputStream = new BufferedInputStream(is, LoaderEngine.DEFAULT_BUFFER_SIZE);
            } else {
                throw new IOException("getInputStream is null");
            }

        }
        // Returns the number of bytes read, or -1 at end of stream, as InputStream.read does.
        return mInputStream.read(buffer);
    }

    /**
     * Opens the HttpURLConnection the way DefaultHurlNetConnection does; the last flag is the
     * request's followRedirects.
     */
    @Override
    public void openConnection(String method, String url, final int connectTimeout, final int readTimeout, boolean useCache) throws IOException {
        requestMethod = method;
        requestURL = url;
        targetUrl = url;
        mHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        mHttpURLConnection.setRequestMethod(method);
        // HTTP caches are not used for these requests.
        mHttpURLConnection.setUseCaches(false);
        mHttpURLConnection.setDoInput(true);
        // Both timeouts are in milliseconds, and 0 means no timeout, as HttpURLConnection defines
        // them.
        mHttpURLConnection.setConnectTimeout(connectTimeout);
        mHttpURLConnection.setReadTimeout(readTimeout);
        mHttpURLConnection.setInstanceFollowRedirects(useCache);
    }

    @Override
    public void setBody(String contentType, final byte[] body) throws IOException {
        // A null or empty content type adds no header.
        if (!TextUtils.isEmpty(contentType)) {
            mHttpURLConnection.addRequestProperty("Content-Type", contentType);
        }

        // A null or empty body sends nothing and leaves output disabled.
        if (body != null && body.length > 0) {
            // This must come before getOutputStream, which throws if output is not enabled.
            mHttpURLConnection.setDoOutput(true);
            DataOutputStream dos = null;
            try {
                dos = new DataOutputStream(mHttpURLConnection.getOutputStream());
                dos.write(body);
                dos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // Non-IO failures are wrapped so callers see only IOException; the finally block
                // still closes the stream.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            } finally {
                if (dos != null) {
                    try {
                        // Close errors are only printed, so they do not replace the write's own
                        // exception.
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addRequestProperty(String name, String value) {
        mHttpURLConnection.addRequestProperty(name, value);
    }

    @Override
    public void disconnect() {
        // The stream is closed before the connection. Both null checks let disconnect run even if
        // openConnection never succeeded.
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
        }
    }

    @Override
    public void connect() throws IOException {
        mHttpURLConnection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        // HttpURLConnection connects implicitly here if connect was not called first.
        return mHttpURLConnection.getResponseCode();
    }

    @Override
    public String getHeaderField(String name) {
        return mHttpURLConnection.getHeaderField(name);
    }
}
