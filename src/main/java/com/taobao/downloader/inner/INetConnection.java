package com.taobao.downloader.inner;

import java.io.IOException;

/**
 * One HTTP exchange. Implementations are made by Class.newInstance, so they need a public no-arg
 * constructor. read returns -1 at the end of the stream, or -100 to ask for another read.
 */
public interface INetConnection {
    void openConnection(String method, String url, int connectTimeout, int readTimeout, boolean followRedirects) throws IOException;

    void addRequestProperty(String key, String value);

    void setBody(String contentType, byte[] body) throws IOException;

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    String getHeaderField(String key);

    int read(byte[] buffer) throws IOException;

    void disconnect();
}
