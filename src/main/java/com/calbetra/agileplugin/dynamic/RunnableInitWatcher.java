/*
 * Runs a waiting task once its plugin is ready. Unlike RunnableInitCallback, it drops the task
 * with a log line when the install fails or is suspended.
 */
package com.calbetra.agileplugin.dynamic;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.log.PluginLog;

final class RunnableInitWatcher implements PluginInitListener {

    final Runnable runnable;

    /**
     * The task later runs directly on whichever thread delivers onInitSuccess.
     */
    RunnableInitWatcher(Runnable run) {
        this.runnable = run;
    }

    /**
     * The plugin is ready: the waiting task runs.
     */
    @Override
    public void onInitSuccess(InstallFailInfo failInfo) {
        runnable.run();
    }

    @Override
    public void onInitFailure(InstallFailInfo failInfo) {
        PluginLog.e("RunnableInitWatcher", "plugin install fail, task dropped: " + failInfo);
    }

    @Override
    public void onInitSuspend(InstallFailInfo failInfo) {
        PluginLog.e("RunnableInitWatcher", "plugin install suspended, task dropped: " + failInfo);
    }
}
