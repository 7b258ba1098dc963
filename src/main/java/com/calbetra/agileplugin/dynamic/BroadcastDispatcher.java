package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;

import com.calbetra.agileplugin.entity.PluginInfo;

/**
 * Broadcast delivery to plugin receivers. All overloads are native and depend on the library
 * loaded in the static block.
 */
public class BroadcastDispatcher {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static native void cga(Intent intent, Context context, String componentName, DynamicComponentInfo broadcastInfo, PluginInfo pluginInfo);

    public static native void cga(Intent intent, Context context, PluginManifest loadedApk, PluginInfo pluginInfo);

    public static native void cga(Intent intent, String componentName, Context context, PluginManifest loadedApk, PluginInfo pluginInfo);
}
