/*
 * Routes an intent to plugin broadcast receivers listed in a PluginManifest. One dispatch overload
 * matches the intent's action against the manifest's entries and their intent filters. The other
 * targets a single receiver by class name. Both end in deliver, which creates the receiver on
 * first use and keeps it on the DynamicComponentInfo, so later broadcasts to the same component
 * reuse one object.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;

import android.content.BroadcastReceiver;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.log.PluginLog;

import java.util.List;

/**
 * Broadcast delivery to plugin receivers declared in the plugin's manifest.
 */
public class BroadcastDispatcher {

    /**
     * The receiver, made once through the plugin's class loader, gets the intent in the plugin's
     * context.
     */
    private static void deliver(Intent intent, Context context, String componentName, DynamicComponentInfo broadcastInfo, PluginInfo pluginInfo) {
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginInfo.name);
        try {
            // The receiver is created lazily and stored on broadcastInfo. Any exception from
            // loading, instantiating or onReceive is logged rather than thrown, so one failing
            // receiver does not stop the loop in dispatch.
            if (broadcastInfo.receiver == null) {
                broadcastInfo.receiver = (BroadcastReceiver) plugin.getClassLoader().loadClass(componentName).newInstance();
            }
            // Extras may hold plugin classes, so they must be unparcelled with the plugin's class
            // loader.
            intent.setExtrasClassLoader(plugin.getClassLoader());
            // If the plugin has no context of its own, the caller's context is used instead.
            Context receiverContext = plugin.getPluginContext() != null ? plugin.getPluginContext() : context;
            broadcastInfo.receiver.onReceive(receiverContext, intent);
        } catch (Exception e) {
            PluginLog.e("BroadcastDispatcher", "deliver broadcast fail: " + componentName, e);
        }
    }

    /**
     * To every plugin receiver whose intent filter matches.
     */
    public static void dispatch(Intent intent, Context context, PluginManifest loadedApk, PluginInfo pluginInfo) {
        // An intent without an action matches nothing and returns at once.
        List<DynamicComponentInfo> components = intent.getAction() == null ? null : loadedApk.getComponentsByAction(intent.getAction());
        if (components == null) {
            return;
        }
        for (DynamicComponentInfo component : components) {
            String name = component.componentInfo.name;
            // The identity check keeps only entries that are the very object getReceiver returns
            // for that name, so a match by action alone is not enough.
            if (loadedApk.getReceiver(name) == component && IntentMatcherHelper.matches(context, intent, component.intentFilters)) {
                deliver(intent, context, name, component, pluginInfo);
            }
        }
    }

    /**
     * No filter matching here: the named receiver gets the intent whatever its action, and an
     * unknown name is ignored.
     */
    public static void dispatch(Intent intent, String componentName, Context context, PluginManifest loadedApk, PluginInfo pluginInfo) {
        DynamicComponentInfo component = loadedApk.getReceiver(componentName);
        if (component != null) {
            deliver(intent, context, componentName, component, pluginInfo);
        }
    }
}
