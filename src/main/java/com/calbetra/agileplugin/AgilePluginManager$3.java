package com.calbetra.agileplugin;

/**
 * Same shape as AgilePluginManager.ReportResultTask: a manager, a plugin name and a single init listener.
 */
class AgilePluginManager$3 implements Runnable {
    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }
    AgilePluginManager$3(AgilePluginManager manager, String pluginName, PluginInitListener listener) {
        this.manager = manager;
        this.pluginName = pluginName;
        this.listener = listener;
    }

    final AgilePluginManager manager;
    final String pluginName;
    final PluginInitListener listener;

    @Override
    public native void run();
}
