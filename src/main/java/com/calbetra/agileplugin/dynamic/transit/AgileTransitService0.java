package com.calbetra.agileplugin.dynamic.transit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbetra.agileplugin.dynamic.DynamicProxyHelper;
import com.calbetra.agileplugin.dynamic.TransitConstants;
import com.calbetra.agileplugin.entity.PluginInfo;

/**
 * The host's transit service of the main process: it starts a plugin service, or delivers a
 * broadcast to the plugin's static receivers, for an intent that carries the plugin and the real
 * intent.
 */
public class AgileTransitService0 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(TransitConstants.EXTRA_PLUGIN_INFO)) {
            PluginInfo pluginInfo = PluginInfo.create(intent.getStringExtra(TransitConstants.EXTRA_PLUGIN_INFO));
            Intent realIntent = intent.getParcelableExtra(TransitConstants.EXTRA_REAL_INTENT);
            String type = intent.getStringExtra(TransitConstants.EXTRA_TRANSIT_TYPE);
            if (TransitConstants.TRANSIT_TYPE_START_SERVICE.equals(type)) {
                DynamicProxyHelper.startService(pluginInfo, realIntent, this);
            } else if (TransitConstants.TRANSIT_TYPE_BROADCAST.equals(type)) {
                DynamicProxyHelper.sendBroadcastToStaticReceiver(pluginInfo, realIntent, this);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
