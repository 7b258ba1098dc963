package com.calbetra.agileplugin.dynamic;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.log.PluginLog;

final class RunnableInitCallback implements PluginInitListener {

    final Runnable runnable;

    /**
     * Stores the runnable as given; null is not rejected here.
     */
    RunnableInitCallback(Runnable run) {
        this.runnable = run;
    }

    /**
     * The install reached its stop step (or went on to the end): the task runs.
     */
    @Override
    public void onInitSuccess(InstallFailInfo failInfo) {
        runnable.run();
    }

    @Override
    public void onInitFailure(InstallFailInfo failInfo) {
        PluginLog.e("RunnableInitCallback", "plugin load fail: " + failInfo);
    }

    @Override
    public void onInitSuspend(InstallFailInfo failInfo) {
        runnable.run();
    }
}
