/*
 * Serves as the framework's HttpRequester: each request, with its URL, parameter map and callback,
 * goes straight to native code, which can reach the plugin manager through the stored field.
 */
package com.alibaba.cloudgame.plugin;

import com.calbetra.agileplugin.download.HttpRequester;

import java.util.Map;

class CGPluginLoadListener implements HttpRequester {

    final CGPluginManager pluginManager;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGPluginLoadListener(CGPluginManager manager) {
        this.pluginManager = manager;
    }

    @Override
    public native void cga(String url, Map<String, String> params, HttpRequester.RequestCallback requestCallback);
}
