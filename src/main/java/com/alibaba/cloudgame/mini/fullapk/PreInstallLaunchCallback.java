/*
 * Handles the same plugin pre-install lifecycle callbacks as the dialog variant, but launches the
 * full package instead of showing the update dialog. prepare() and release() log the elapsed time,
 * store pre-install status 1, then call pluginLaunchFullApk with the Activity resolved from the
 * stored Context; install() only logs and stores 0 without launching.
 */
package com.alibaba.cloudgame.mini.fullapk;

import android.content.Context;
import android.util.Log;

import com.alibaba.cloudgame.mini.protocol.plugin.PluginLifecycle;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

class PreInstallLaunchCallback implements PluginLifecycle {

    final MiniFullApkManager fullApkManager;
    final long startTime;
    final Context context;

    PreInstallLaunchCallback(MiniFullApkManager manager, long time, Context ctx) {
        fullApkManager = manager;
        startTime = time;
        context = ctx;
    }

    @Override
    public void prepare() {
        TraceUtils.i("MiniFullApkManager", "onInitSuspend: preinstall suspend!");
        final long endTime = System.currentTimeMillis();
        TraceUtils.i("MiniFullApkManager", "onInitSuspend: preinstall cost time =====" + (endTime - startTime));
        // The status is saved before the launch, so it is already recorded even if resolving the
        // Activity or launching throws.
        fullApkManager.savePluginPreInstallStatus(context,1);
        fullApkManager.pluginLaunchFullApk(ContextUtils.getActivity(context));
    }

    @Override
    public void install() {
        Log.e("MiniFullApkManager", "onInitFailure: preinstall fail!");
        fullApkManager.savePluginPreInstallStatus(context,0);
    }

    @Override
    public void release() {
        TraceUtils.i("MiniFullApkManager", "onInitSuccess: preinstall success!");
        final long endTime = System.currentTimeMillis();
        TraceUtils.i("MiniFullApkManager", "onInitSuccess: preinstall cost time =====" + (endTime - startTime));
        fullApkManager.savePluginPreInstallStatus(context,1);
        fullApkManager.pluginLaunchFullApk(ContextUtils.getActivity(context));
    }
}
