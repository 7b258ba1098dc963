/*
 * Holds a broadcast aimed at one named receiver of a plugin until that plugin is installed. On
 * success it passes plugin info, the name, intent and context to
 * DynamicProxyHelper.sendBroadcastToOneReceiverInner. On failure or suspension the broadcast is
 * only logged and dropped.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.log.PluginLog;

final class PluginLaunchCallback implements PluginInitListener {

    final PluginInfo pluginInfo;
    final Intent intent;
    final String pluginName;
    final Context context;

    /**
     * The parameter order differs from IntentLaunchCallback: the name comes before the intent, and
     * callers must pass them in that order.
     */
    PluginLaunchCallback(PluginInfo pluginInfo, String pluginName, Intent intent, Context context) {
        this.pluginInfo = pluginInfo;
        this.pluginName = pluginName;
        this.intent = intent;
        this.context = context;
    }

    /**
     * The plugin is installed: the broadcast is delivered now.
     */
    @Override
    public void onInitSuccess(InstallFailInfo failInfo) {
        DynamicProxyHelper.sendBroadcastToOneReceiverInner(pluginInfo, pluginName, intent, context);
    }

    @Override
    public void onInitFailure(InstallFailInfo failInfo) {
        PluginLog.e("PluginLaunchCallback", "plugin install fail, broadcast dropped: " + failInfo);
    }

    @Override
    public void onInitSuspend(InstallFailInfo failInfo) {
        PluginLog.e("PluginLaunchCallback", "plugin install suspended, broadcast dropped: " + failInfo);
    }
}
