package com.calbetra.agileplugin.proxy;

/**
 * Runnable that keeps its owning activity. Its run is native.
 */
class PluginProxyActivity$1 implements Runnable {
    final PluginProxyActivity owner;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    PluginProxyActivity$1(PluginProxyActivity activity) {
        this.owner = activity;
    }

    @Override
    public native void run();
}
