/*
 * Bundles one request that carries a body: a task, target URL, IP, parameter map, JSON string,
 * header map and callback. run() hands them to native code, and the fields are final, so every
 * value is fixed once the runnable is built.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.util.Map;

class BodyRequestRunnable implements Runnable {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    BodyRequestRunnable(HttpRequestTask task, String url, String ip, Map paramsMap, String jsonStr, Map headerMap, HttpCallback callBack) {
        this.task = task;
        this.url = url;
        this.ip = ip;
        this.paramsMap = paramsMap;
        this.jsonStr = jsonStr;
        this.headerMap = headerMap;
        this.callBack = callBack;
    }

    @Override
    public native void run();

    final String url;
    final String ip;
    final Map paramsMap;
    final String jsonStr;
    final Map headerMap;
    final HttpCallback callBack;
    final HttpRequestTask task;
}
