package com.calbetra.agileplugin;

import android.os.Handler;
import android.os.Looper;

import com.calbetra.agileplugin.entity.InstallFailInfo;

/**
 * Passes AgilePlugin install results on to the captured AgilePluginManager.InstallTask.
 */
class PluginCallbackAdapter implements AgilePlugin.InstallCallback {

    /**
     * PluginCallbackAdapter keeps this runnable, so the install result can reach the values it
     * captured.
     */
    PluginCallbackAdapter(AgilePluginManager.InstallTask r) {
        this.runnable = r;
    }

    final AgilePluginManager.InstallTask runnable;

    /**
     * The listeners hear the result on the main thread.
     */
    @Override
    public void onInstallResult(final InstallFailInfo failInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runnable.manager.notifyInstallResult(runnable.plugin, failInfo, runnable.pluginInitListener);
            }
        });
    }
}
