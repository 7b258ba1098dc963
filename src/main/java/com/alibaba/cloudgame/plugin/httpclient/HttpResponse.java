package com.alibaba.cloudgame.plugin.httpclient;

import java.io.InputStream;

/**
 * HTTP response.
 */
public class HttpResponse {
    /**
     * HTTP status code.
     */
    public int code;

    /**
     * InputStream of response.
     */
    public InputStream inputStream;

    /**
     * ErrorStream of response.
     */
    public InputStream errorStream;

    /**
     * The Content-Length of response.
     */
    public long contentLength;

    /**
     * Exception raised for the request, or null; defaults to null.
     */
    public Exception exception;
}
