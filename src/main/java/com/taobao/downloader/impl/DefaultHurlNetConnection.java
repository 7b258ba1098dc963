/*
 * Wraps HttpURLConnection behind INetConnection for one request at a time. A caller must call
 * openConnection first, because every other method except disconnect uses the connection field
 * without a null check. Request properties and setBody come next, then connect or getResponseCode,
 * then repeated read calls, and finally disconnect, which releases both the stream and the
 * connection.
 */
package com.taobao.downloader.impl;

import android.text.TextUtils;

import com.taobao.downloader.engine.LoaderEngine;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.util.LoaderUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHurlNetConnection implements INetConnection {
    /**
     * Replaced on every openConnection call, and never cleared after disconnect.
     */
    private HttpURLConnection connection;

    /**
     * current response inputStream
     */
    private InputStream      responseStream;

    @Override
    public void addRequestProperty(String key, String value) {
        connection.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    @Override
    public void disconnect() {
        // Closing the buffered response stream before disconnecting also closes the underlying
        // connection stream that it wraps.
        if (null != responseStream) {
            try {
                responseStream.close();
            } catch (Throwable throwable) {
                // ignore
            }
        }

        if (null != connection) {
            connection.disconnect();
        }
    }

    @Override
    public String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public void openConnection(String method, String urlStr, int connTimeout, int readTimeout, boolean autoRedirect) throws IOException {
        URL url;
        url = new URL(urlStr);
        // The cast assumes an http or https URL; other schemes give a connection type that would
        // fail this cast.
        connection = (HttpURLConnection) url.openConnection();
        // 可设置 请求方法
        connection.setRequestMethod(method);

        // 不使用缓存
        connection.setUseCaches(false);

        // 允许返回输入流
        connection.setDoInput(true);

        // 设置 connect 超时
        connection.setConnectTimeout(connTimeout);

        // 设置读取 超时
        connection.setReadTimeout(readTimeout);

        // 是否开启重定向
        connection.setInstanceFollowRedirects(autoRedirect);
    }

    @Override
    public int read(byte[] buf) throws IOException {
        // The response stream is obtained lazily on the first read and wrapped once in a buffer of
        // LoaderEngine.DEFAULT_BUFFER_SIZE; later reads reuse it.
        if (null == responseStream) {
            InputStream is = connection.getInputStream();
            if (null == is) {
                throw new IOException("getInputStream is null");
            }
            responseStream = new BufferedInputStream(is, LoaderEngine.DEFAULT_BUFFER_SIZE);
        }
        // read stream to buf
        return responseStream.read(buf);
    }

    @Override
    public void setBody(String contentType, byte[] body) throws IOException {
        DataOutputStream printout;
        // set content-type
        if (!TextUtils.isEmpty(contentType)) {
            connection.addRequestProperty("Content-Type", contentType);
        }
        // A null or zero-length body writes nothing and leaves output disabled, so only the header
        // may be set.
        if (null != body && body.length > 0) {
            // 可输出
            connection.setDoOutput(true);
            printout = new DataOutputStream(connection.getOutputStream());
            try {
                printout.write(body);
                printout.flush();
            } finally {
                LoaderUtil.close(printout);
            }
        }
    }
}
