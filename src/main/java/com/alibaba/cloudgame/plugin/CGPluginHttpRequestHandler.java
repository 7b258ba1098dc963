/*
 * Hands a completed HTTP response to the native cge and routes errors to the native onError. The
 * plugin manager and requester callback are kept as fields for that code to use, and the static
 * block binds the library when the class is first initialized.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.plugin.httpclient.HttpCallback;
import com.alibaba.cloudgame.plugin.httpclient.HttpResponse;
import com.calbetra.agileplugin.download.HttpRequester;

class CGPluginHttpRequestHandler extends HttpCallback.ResponseHttpCallback {

    final CGPluginManager pluginManager;
    final HttpRequester.RequestCallback callback;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGPluginHttpRequestHandler( CGPluginManager manager, HttpRequester.RequestCallback callback ) {
        this.pluginManager = manager;
        this.callback = callback;
    }

    @Override
    public native void onError(int code, String msg);

    public native void cge(HttpResponse httpResponse);

    @Override
    public void onSuccess(Object r) {
        // The cast requires the success payload to be an HttpResponse; any other type throws
        // ClassCastException before the native call.
        cge((HttpResponse) r);
    }
}
