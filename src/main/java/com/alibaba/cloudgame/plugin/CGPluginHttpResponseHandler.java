/*
 * Takes the HttpResponse of a finished request and passes it to the native cge, with failures
 * going to the native onError. Construction stores the plugin manager and requester callback so
 * the native side can reach them.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.plugin.httpclient.HttpCallback;
import com.alibaba.cloudgame.plugin.httpclient.HttpResponse;
import com.calbetra.agileplugin.download.HttpRequester;

class CGPluginHttpResponseHandler extends HttpCallback.ResponseHttpCallback {

    final HttpRequester.RequestCallback callback;
    final CGPluginManager pluginManager;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGPluginHttpResponseHandler(CGPluginManager manager, HttpRequester.RequestCallback callback) {
        this.pluginManager = manager;
        this.callback = callback;
    }

    @Override
    public native void onError(int code, String msg);

    public native void cge(HttpResponse httpResponse);

    @Override
    public void onSuccess(Object r) {
        // The payload must be an HttpResponse, or the cast fails before native code runs.
        cge((HttpResponse) r);
    }
}
