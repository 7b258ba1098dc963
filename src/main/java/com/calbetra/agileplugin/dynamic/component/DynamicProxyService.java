/*
 * Host service that stands in for a plugin service. Each entry point replaces the proxy intent
 * with the real intent it carries before passing it to PluginProxyService. Along the way it
 * records the plugin and service names from the proxy's extras for getPluginName and
 * getServiceName.
 */
package com.calbetra.agileplugin.dynamic.component;

import android.content.Intent;
import android.os.IBinder;

import com.calbetra.agileplugin.dynamic.TransitConstants;
import com.calbetra.agileplugin.proxy.PluginProxyService;
import com.calbetra.agileplugin.utils.NativeStrings;

/**
 * 宿主 Service 代理类
 */
public class DynamicProxyService extends PluginProxyService {
    private String pluginName = null;
    private String serviceName = null;

    private String TAG = NativeStrings.Bb("DynamicProxyService");



    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(unwrapIntent(intent));
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(unwrapIntent(intent));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(unwrapIntent(intent));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(unwrapIntent(intent), startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(unwrapIntent(intent), flags, startId);
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    /**
     * The plugin service a proxy intent names; the real intent it carries.
     */
    private Intent unwrapIntent(Intent intent) {
        // A sticky service restarted by the system can receive a null intent, which is passed on
        // as null.
        if (intent == null) {
            return null;
        }
        // The names change only for intents carrying the plugin extra. An intent without it keeps
        // the names set by an earlier one, so one instance reports the last plugin component it
        // was given.
        if (intent.hasExtra(TransitConstants.EXTRA_PLUGIN_NAME)) {
            pluginName = intent.getStringExtra(TransitConstants.EXTRA_PLUGIN_NAME);
            serviceName = intent.getStringExtra(TransitConstants.EXTRA_COMPONENT_NAME);
        }
        Intent realIntent = intent.getParcelableExtra(TransitConstants.EXTRA_REAL_INTENT);
        // An intent without the real-intent extra is passed on unchanged.
        return realIntent != null ? realIntent : intent;
    }
}
