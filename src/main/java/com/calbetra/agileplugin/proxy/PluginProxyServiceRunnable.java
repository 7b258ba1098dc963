package com.calbetra.agileplugin.proxy;

/**
 * Holds the service it was built for.
 */
class PluginProxyServiceRunnable implements Runnable {
    final PluginProxyService outerService;
    PluginProxyServiceRunnable(PluginProxyService service) {
        outerService = service;
    }
    /**
     * The plugin's install ended: the proxy creates the plugin service.
     */
    @Override
    public void run() {
        outerService.init();
    }
}
