/*
 * Receives the result of the plugin install that PluginProvider.removeLifecycleListener starts. It
 * forwards the result to a PluginLifecycle with the same mapping as InitListener: failure to
 * install, success to release, suspend to prepare. With a null callback each event is only logged.
 */
package com.alibaba.cloudgame.mini.plugin;

import com.alibaba.cloudgame.mini.protocol.plugin.PluginLifecycle;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;

class InstallListener implements PluginInitListener {
    final PluginLifecycle callback;
    final PluginProvider provider;

    InstallListener(PluginProvider provider, PluginLifecycle callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onInitFailure(InstallFailInfo error) {
        // Reads from error, so a failure callback must carry a non-null InstallFailInfo.
        TraceUtils.e(PluginProvider.TAG, "yyyy preInstall onInitFailure: " + error.getErrorCode() + ", " + error.getException());
        if (callback != null) {
            callback.install();
        }
    }

    @Override
    public void onInitSuccess(InstallFailInfo error) {
        TraceUtils.i(PluginProvider.TAG, "yyyy preInstall onInitSuccess: ");
        if (callback != null) {
            callback.release();
        }
    }

    @Override
    public void onInitSuspend(InstallFailInfo error) {
        TraceUtils.i(PluginProvider.TAG, "yyyy preInstall  onInitSuspend: ");
        if (callback != null) {
            callback.prepare();
        }
    }
}
