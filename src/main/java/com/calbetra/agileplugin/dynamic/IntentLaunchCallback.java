package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.PluginInfo;

final class IntentLaunchCallback implements PluginInitListener {

    final PluginInfo pluginInfo;

    final Intent intent;

    final Context context;

    /**
     * Holds the plugin, intent and context unchanged. Nothing is copied or null-checked here.
     */
    IntentLaunchCallback(PluginInfo pluginInfo, Intent pluginIntent, Context context) {
        this.pluginInfo = pluginInfo;
        this.intent = pluginIntent;
        this.context = context;
    }

    static {
        // Must run before any callback can be invoked on this listener.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void onInitSuccess(InstallFailInfo failInfo);

    @Override
    public native void onInitFailure(InstallFailInfo failInfo);

    @Override
    public native void onInitSuspend(InstallFailInfo failInfo);
}
