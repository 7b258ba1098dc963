package com.calbetra.agileplugin;

/**
 * Captures a manager, a plugin name and a single init listener, each set once.
 */
class AgilePluginManager$2 implements Runnable {
    AgilePluginManager$2(AgilePluginManager manager, String pluginName, PluginInitListener listener) {
        this.manager = manager;
        this.pluginName = pluginName;
        this.listener = listener;
    }

    final AgilePluginManager manager;
    final String pluginName;
    final PluginInitListener listener;

    /**
     * Tells the listener the plugin's current install result.
     */
    @Override
    public void run() {
        AgilePlugin plugin = manager.getPlugin(pluginName);
        if (plugin != null) {
            AgilePluginManager.tellListener(listener, plugin.getInstallState(), plugin.getInstallResult());
        }
    }
}
