/*
 * HTTP client whose Java side only fixes timeouts and method names. Every method that takes a
 * method, URL, connection, headers or exception and yields an HttpResponse is native, as is the
 * static IP check xc.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class HttpClient {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    /**
     * 1000 * 20 gives 20,000 ms, which is 20 seconds, the same value as the read timeout below.
     */
    public static final int CONNECT_TIMEOUT = 1000 * 20;
    public static final int READ_TIMEOUT = 1000 * 20;
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    native HttpResponse cga(String method, String url, String ip, String body, Map<String, String> headers);

    private static native boolean xc(String ip);

    /**
     * This overload declares IOException, while the next one takes an Exception as an argument
     * instead of throwing it.
     */
    private native HttpResponse cga(HttpURLConnection connection) throws IOException;

    private native HttpResponse cga(HttpURLConnection connection, Exception e);

    private native void cga(HttpURLConnection connection, Map<String, String> headers);

    native HttpResponse cga(String method, String url, Map<String, String> headers);
}
