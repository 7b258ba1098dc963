/*
 * Receives the plugin service's three lifecycle outcomes for one launch started by
 * PluginLaunchTask and completes that launch. prepare and release mark the plugin installed and
 * finish the launching activity; release also reports success with the elapsed time and sets the
 * full-APK flag. install marks it not installed and falls back to installing the APK. Each outcome
 * clears the manager's isDoPlugin guard so a new launch can start.
 */
package com.alibaba.cloudgame.mini.fullapk;

import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginLifecycle;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

import java.util.Map;

/**
 * the listener for plugin initialized result
 */
class PluginInitCallback implements PluginLifecycle {
    /**
     * the plugin launch task
     */
    final PluginLaunchTask task;
    /**
     * The same map PluginLaunchTask reported with state 0; each outcome overwrites state in it
     * before reporting again.
     */
    final Map monitorArgs;

    PluginInitCallback(PluginLaunchTask task, Map monitorArgs) {
        this.task = task;
        this.monitorArgs = monitorArgs;
    }

    @Override
    public void prepare() {
        // The toast flag on the manager lets only the first outcome of a launch show a timing
        // toast.
        if (ContextUtils.isTestMode() && !task.manager.isAlreadyShowToast) {
            ToastUtils.showLong("切换插件开销时间sus:" + (System.currentTimeMillis() - task.startTime) + "ms");
            task.manager.isAlreadyShowToast = true;
        }
        TraceUtils.i("MiniFullApkManager", "startPluginActivity onInitSuspend: ");
        task.manager.savePluginInstallStatus(task.finalCurrentActivity, 1);
        task.finalCurrentActivity.finish();
        task.manager.isDoPlugin = false;
    }

    @Override
    public void release() {
        TraceUtils.i("MiniFullApkManager", "startPluginActivity onInitSuccess: ");
        long endTime = System.currentTimeMillis() - task.startTime;
        if (ContextUtils.isTestMode() && !task.manager.isAlreadyShowToast) {
            ToastUtils.showLong("切换插件开销时间suc:" + endTime + "ms");
            task.manager.isAlreadyShowToast = true;
        }
        monitorArgs.put("state", "1");
        // Elapsed milliseconds become whole seconds by long division, for example 2500 becomes 2.
        monitorArgs.put("constTime", endTime / 1000);
        MonitorManager.getInstance().reportFullApkEvent("start", monitorArgs);
        SharedPreferencesUtil.savePreferenceInt(task.finalCurrentActivity, "k_full_apk_flag", 1);
        MonitorManager.getInstance().setFullApkFlag("1");
        task.manager.savePluginInstallStatus(task.finalCurrentActivity, 1);
        task.finalCurrentActivity.finish();
        task.manager.isDoPlugin = false;
    }

    @Override
    public void install() {
        TraceUtils.i("MiniFullApkManager", "onInitFailure: ");
        monitorArgs.put("state", "2");
        MonitorManager.getInstance().reportFullApkEvent("start", monitorArgs);
        task.manager.savePluginInstallStatus(task.finalCurrentActivity, 0);
        task.manager.installLaunchFullApk(task.finalCurrentActivity);
        // Only this path dismisses the loading dialog; the other two finish the activity instead.
        task.manager.dismissLoadingDialog();
        task.manager.isDoPlugin = false;
    }

}
