package com.alibaba.cloudgame.plugin;

import com.calbetra.agileplugin.cgc_2;
import com.calbetra.agileplugin.entity.cgb_2;

/**
 * This class holds the manager, plugin data, key and name for the native success, failure and
 * suspend callbacks.
 */
class CGPluginInitListener implements cgc_2 {

    final CGPluginManager pluginManager;
    final CGPluginDataObj pluginData;
    final String pluginKey;
    final String pluginName;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGPluginInitListener(CGPluginManager manager, CGPluginDataObj data, String pluginKey, String pluginName) {
        this.pluginManager = manager;
        this.pluginData = data;
        this.pluginKey = pluginKey;
        this.pluginName = pluginName;
    }

    @Override
    public native void onInitSuccess(cgb_2 info);

    @Override
    public native void onInitFailure(cgb_2 info);

    @Override
    public native void onInitSuspend(cgb_2 info);
}
