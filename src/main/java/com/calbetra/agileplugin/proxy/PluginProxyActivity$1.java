package com.calbetra.agileplugin.proxy;

/**
 * Runnable that keeps its owning activity.
 */
class PluginProxyActivity$1 implements Runnable {
    final PluginProxyActivity owner;

    PluginProxyActivity$1(PluginProxyActivity activity) {
        this.owner = activity;
    }

    /**
     * The plugin's install ended: the proxy creates the plugin activity, or shows its failure.
     */
    @Override
    public void run() {
        owner.initPluginActivity();
    }
}
