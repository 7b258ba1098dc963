/*
 * Runs on the main thread after pluginLaunchFullApk posts it. It reports a plugin-route start and
 * registers a PluginInitCallback with the plugin service, sharing its report map so the later
 * outcome reuses it.
 */
package com.alibaba.cloudgame.mini.fullapk;

import android.app.Activity;

import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginManager;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * reports the plugin start and hands the init callback to the plugin service
 */
class PluginLaunchTask implements Runnable {
    final MiniFullApkManager manager;
    final long startTime;
    final Activity finalCurrentActivity;

    PluginLaunchTask(MiniFullApkManager manager, long startTime, Activity finalCurrentActivity) {
        this.manager = manager;
        this.startTime = startTime;
        this.finalCurrentActivity = finalCurrentActivity;
    }

    @Override
    public void run() {
        final Map<String, Object> args = new HashMap<>();
        // start_type 1 marks the plugin route, against 2 in installLaunchFullApk.
        args.put("start_type", "1");
        args.put("state", "0");//1:success 2:failed
        MonitorManager.getInstance().reportFullApkEvent("start", args);
        long start = System.currentTimeMillis();
        TraceUtils.i("MiniFullApkManager", "startPluginActivity start time=" + System.currentTimeMillis());
        // The manager, start time and activity reach the callback through this task.
        ServiceLocator.get(PluginManager.class).addLifecycleListener(new PluginInitCallback(this, args));
    }
}
