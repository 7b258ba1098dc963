/*
 * Bundles a task, URL, parameter map, IP, header map and callback for a request without a JSON
 * body, and runs it in native code; it mirrors BodyRequestRunnable without the JSON string.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.util.Map;

class UrlRequestRunnable implements Runnable {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    /**
     * Takes the parameter map before the IP, the reverse of BodyRequestRunnable's constructor, so
     * argument order must be checked at each call site.
     */
    UrlRequestRunnable(HttpRequestTask task, String url, Map paramsMap, String ip, Map headerMap, HttpCallback callBack) {
        this.task = task;
        this.url = url;
        this.paramsMap = paramsMap;
        this.ip = ip;
        this.headerMap = headerMap;
        this.callBack = callBack;
    }

    @Override
    public native void run();

    final String url;
    final String ip;
    final Map paramsMap;
    final Map headerMap;
    final HttpCallback callBack;
    final HttpRequestTask task;
}
