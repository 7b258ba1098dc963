/*
 * Holds a broadcast until its plugin finishes installing. On success it passes the stored plugin
 * info, intent and context to DynamicProxyHelper.sendBroadcastToStaticReceiver. On failure or
 * suspension it only logs, and the broadcast is lost.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.log.PluginLog;

final class IntentLaunchCallback implements PluginInitListener {

    final PluginInfo pluginInfo;

    final Intent intent;

    final Context context;

    /**
     * The three values are kept unchanged until a listener callback fires; the failInfo given on
     * success is not read.
     */
    IntentLaunchCallback(PluginInfo pluginInfo, Intent pluginIntent, Context context) {
        this.pluginInfo = pluginInfo;
        this.intent = pluginIntent;
        this.context = context;
    }

    /**
     * The plugin is installed: the broadcast is delivered now.
     */
    @Override
    public void onInitSuccess(InstallFailInfo failInfo) {
        DynamicProxyHelper.sendBroadcastToStaticReceiver(pluginInfo, intent, context);
    }

    @Override
    public void onInitFailure(InstallFailInfo failInfo) {
        PluginLog.e("IntentLaunchCallback", "plugin install fail, broadcast dropped: " + failInfo);
    }

    @Override
    public void onInitSuspend(InstallFailInfo failInfo) {
        PluginLog.e("IntentLaunchCallback", "plugin install suspended, broadcast dropped: " + failInfo);
    }
}
