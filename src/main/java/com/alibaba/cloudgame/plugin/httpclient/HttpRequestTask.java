/*
 * Request task whose constructors pick a native preparation step from their arguments. GET goes to
 * cgc, while POST and the JSON constructor both go to cga, leaving either the JSON slot or the
 * params slot null. The other native helpers turn parameter maps, charsets or a URL into strings,
 * and execute is the package-level trigger.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.util.Map;

 class HttpRequestTask {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    private Thread thread;

    /**
     * A null method throws NullPointerException at the switch, because switching on a String
     * dereferences it.
     */
    HttpRequestTask(String method, String url, String ip, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        // Only GET and POST are dispatched; other methods do nothing
        switch (method) {
            case "GET":
                cgc(url, ip, params, headers, callback);
                break;
            case "POST":
                // POST reuses the six-argument cga with a null JSON string, mirroring the JSON
                // constructor, which passes null params.
                cga(url, ip, params, null, headers, callback);
                break;
        }
    }

    HttpRequestTask(String url, String ip, String json, Map<String, String> headers, HttpCallback callback) {
        cga(url, ip, null, json, headers, callback);
    }

    private native void cga(String url, String ip, Map<String, String> params, String json, Map<String, String> headers, HttpCallback callback);

    private native String cgav(Map<String, String> params);

    private native String cgc(Map<String, String> params, String charset);

    private native void cgc(String url, String ip, Map<String, String> params, Map<String, String> headers, HttpCallback callback);

    private native String cgd(Map<String, String> params, String charset);

    private native String cgl(String url, Map<String, String> params);

    native void execute();
}
