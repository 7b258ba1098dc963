package com.calbetra.agileplugin.proxy;

/**
 * Runnable that keeps its owning provider. Its run is native.
 */
class PluginProxyProvider$1 implements Runnable {
    final PluginProxyProvider owner;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    PluginProxyProvider$1(PluginProxyProvider provider) {
        this.owner = provider;
    }

    @Override
    public native void run();
}
