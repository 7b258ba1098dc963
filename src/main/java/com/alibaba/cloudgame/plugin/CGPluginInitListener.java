/*
 * Reacts to the plugin framework's init outcome. Success and failure each record readiness on the
 * shared plugin data object and then report to the manager with the same info and plugin name,
 * while suspension is handled natively.
 */
package com.alibaba.cloudgame.plugin;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;

/**
 * This class holds the manager, plugin data, key and name for the success, failure and
 * suspend callbacks.
 */
class CGPluginInitListener implements PluginInitListener {

    final CGPluginManager pluginManager;
    final CGPluginDataObj pluginData;
    final String pluginKey;
    final String pluginName;

    CGPluginInitListener(CGPluginManager manager, CGPluginDataObj data, String pluginKey, String pluginName) {
        this.pluginManager = manager;
        this.pluginData = data;
        this.pluginKey = pluginKey;
        this.pluginName = pluginName;
    }

    @Override
    public void onInitSuccess(InstallFailInfo info) {
        // The flag is set before calling the manager, so code reached through cga already sees the
        // plugin as ready.
        pluginData.mIsPluginReady = true;
        pluginManager.cga(info, pluginData, pluginName);
    }

    @Override
    public void onInitFailure(InstallFailInfo info) {
        // Cleared first as well, so a plugin that failed reaches the manager with the flag false.
        pluginData.mIsPluginReady = false;
        pluginManager.cga(info, pluginData, pluginName);
    }

    @Override
    public native void onInitSuspend(InstallFailInfo info);
}
