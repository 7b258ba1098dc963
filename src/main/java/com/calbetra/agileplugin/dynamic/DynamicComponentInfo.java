/*
 * Pairs a plugin component's ComponentInfo with the manifest it came from and its intent filters.
 * For receivers it also holds the instance BroadcastDispatcher creates on first delivery.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;

import java.util.List;

public class DynamicComponentInfo {
    public ComponentInfo componentInfo;
    public List<IntentFilter> intentFilters;
    public PluginManifest loadedApk;
    public BroadcastReceiver receiver;

    public DynamicComponentInfo(PluginManifest loadedApk, ComponentInfo componentInfo) {
        this.loadedApk = loadedApk;
        this.componentInfo = componentInfo;
    }

}
