package com.calbetra.agileplugin;

import com.calbetra.agileplugin.listener.UpdateListener;
import com.calbetra.agileplugin.entity.InstallStep;

/**
 * Carries everything one install task needs (manager, plugin, both listeners, stop step and name)
 * in final fields, each set once in the constructor.
 */
class AgilePluginManager$1 implements Runnable {
    AgilePluginManager$1(AgilePluginManager agilePluginManager,
                         AgilePlugin plugin, PluginInitListener pluginInitListener, UpdateListener pluginUpdateListener, InstallStep stopStep, String str) {
        this.manager = agilePluginManager;
        this.plugin = plugin;
        this.pluginInitListener = pluginInitListener;
        this.pluginUpdateListener = pluginUpdateListener;
        this.stopStep = stopStep;
        this.pluginName = str;
    }

    final AgilePluginManager manager;
    final AgilePlugin plugin;
    final PluginInitListener pluginInitListener;
    final UpdateListener pluginUpdateListener;
    final InstallStep stopStep;
    final String pluginName;

    @Override
    public void run() {
        plugin.install(stopStep, new PluginCallbackAdapter(this));
    }
}
