/*
 * Static entry points for HTTP requests. Each overload takes a URL, optionally an IP, parameter
 * and header maps, and an HttpCallback, and all request handling happens in native code.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.util.Map;

public class HttpApi {
    static {
        // Loading the library at class initialization links the native overloads before any of
        // them can be called.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * A fixed resolve URL whose host query parameter lists three domain names separated by commas.
     */
    public static final String RESOLVE_URL = "http://203.0.113.10/YOUR_ACCOUNT_ID/resolve?host=download.example,upgrade-one.example,upgrade-two.example";

    /**
     * cga and cgb each have several overloads that differ only in which of IP, parameters and
     * headers are passed.
     */
    public static native void cga(String url, HttpCallback callback);

    public static native void cga(String url, String ip, Map<String, String> headers, HttpCallback callback);

    public static native void cga(String url, String ip, Map<String, String> params, Map<String, String> headers, HttpCallback callback);

    public static native void cgb(String url, String ip, Map<String, String> params, HttpCallback callback);

    public static native void cgb(String url, String ip, Map<String, String> params, Map<String, String> headers, HttpCallback callback);
}
