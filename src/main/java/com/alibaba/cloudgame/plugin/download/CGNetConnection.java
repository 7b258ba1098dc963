package com.alibaba.cloudgame.plugin.download;

import android.text.TextUtils;

import com.taobao.downloader.engine.LoaderEngine;
import com.taobao.downloader.inner.INetConnection;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

 public class CGNetConnection implements INetConnection {
    private static final String TAG = "CGDownloaderHelper";

    private HttpURLConnection mHttpURLConnection;
    private String targetUrl;
    private String requestMethod;
    private String requestURL;
    private InputStream mInputStream;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    public static native boolean isIp(String host);

    public static native String encodeIp(String host);

    @Override
    public int read(byte[] buffer) throws IOException {
        // The stream is opened on the first read and then reused. mHttpURLConnection must already
        // be set, or this throws NullPointerException.
        if (mInputStream == null) {
            InputStream is = mHttpURLConnection.getInputStream();
            if (is != null) {
                mInputStream = new BufferedInputStream(is, LoaderEngine.DEFAULT_BUFFER_SIZE);
            } else {
                throw new IOException("getInputStream is null");
            }

        }
        // At end of stream this returns -1, as InputStream.read does.
        return mInputStream.read(buffer);
    }

    @Override
    public native void openConnection(String method, String url, final int connectTimeout, final int readTimeout, boolean useCache) throws IOException;

    @Override
    public void setBody(String contentType, final byte[] body) throws IOException {
        // A null or empty content type adds no header.
        if (!TextUtils.isEmpty(contentType)) {
            mHttpURLConnection.addRequestProperty("Content-Type", contentType);
        }

        // A null or empty body writes nothing and leaves doOutput unset.
        if (body != null && body.length > 0) {
            mHttpURLConnection.setDoOutput(true);
            DataOutputStream dos = null;
            try {
                dos = new DataOutputStream(mHttpURLConnection.getOutputStream());
                dos.write(body);
                dos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released even when the write fails.
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public native void addRequestProperty(String name, String value);

    @Override
    public native void disconnect();

    @Override
    public native void connect() throws IOException;

    @Override
    public native int getResponseCode() throws IOException;

    @Override
    public native String getHeaderField(String name);
}
