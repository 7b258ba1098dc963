package com.calbetra.agileplugin;

import com.calbetra.agileplugin.entity.InstallFailInfo;

/**
 * Passes AgilePlugin install results on to the captured AgilePluginManager$1 task.
 */
class PluginCallbackAdapter implements AgilePlugin.InstallCallback {
    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * PluginCallbackAdapter keeps this runnable, so the install result can reach the values it
     * captured.
     */
    PluginCallbackAdapter(AgilePluginManager$1 r) {
        this.runnable = r;
    }

    final AgilePluginManager$1 runnable;

    @Override
    public native void onInstallResult(InstallFailInfo failInfo);
}
