package com.calbetra.agileplugin.proxy;

/**
 * Holds the service it was built for; run is native.
 */
class PluginProxyServiceRunnable implements Runnable {
    final PluginProxyService outerService;
    PluginProxyServiceRunnable(PluginProxyService service) {
        outerService = service;
    }
    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }
    @Override
    public native void run();
}
