package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.PluginInfo;

final class PluginLaunchCallback implements PluginInitListener {

    final PluginInfo pluginInfo;
    final Intent intent;
    final String pluginName;
    final Context context;

    /**
     * Argument order differs from field order: the name comes second and the intent third.
     */
    PluginLaunchCallback(PluginInfo pluginInfo, String pluginName, Intent intent, Context context) {
        this.pluginInfo = pluginInfo;
        this.pluginName = pluginName;
        this.intent = intent;
        this.context = context;
    }

    static {
        // The library must load before any listener method is called. If it fails here, the class
        // cannot be used at all.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void onInitSuccess(InstallFailInfo failInfo);

    @Override
    public native void onInitFailure(InstallFailInfo failInfo);

    @Override
    public native void onInitSuspend(InstallFailInfo failInfo);
}
