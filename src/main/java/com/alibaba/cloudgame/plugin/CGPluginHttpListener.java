/*
 * Receives the string result of an HTTP request and hands it to native code from the bundled
 * library, which also handles the error path. The constructor captures the loader, URL, parameter
 * map and requester callback so those native handlers can reach them.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.plugin.httpclient.HttpCallback;
import com.calbetra.agileplugin.download.HttpRequester;

import java.util.Map;

class CGPluginHttpListener extends HttpCallback.StringHttpCallback {

    final CGPluginLoadListener loader;
    final String url;
    final Map params;
    final HttpRequester.RequestCallback callback;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGPluginHttpListener(CGPluginLoadListener loader, String url, Map params, HttpRequester.RequestCallback callback) {
        this.loader = loader;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public native void onError(int code, String msg);

    public native void Ha(String response);

    @Override
    public void onSuccess(Object result) {
        // A result that is not a String throws ClassCastException here, before native code sees
        // it.
        Ha((String) result);
    }
}
