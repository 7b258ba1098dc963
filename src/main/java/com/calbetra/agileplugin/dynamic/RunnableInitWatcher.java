package com.calbetra.agileplugin.dynamic;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;

final class RunnableInitWatcher implements PluginInitListener {

    final Runnable runnable;

    /**
     * Keeps the runnable exactly as passed; nothing is checked or copied.
     */
    RunnableInitWatcher(Runnable run) {
        this.runnable = run;
    }

    static {
        // Loads the library so the three native callbacks can bind.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void onInitSuccess(InstallFailInfo failInfo);

    @Override
    public native void onInitFailure(InstallFailInfo failInfo);

    @Override
    public native void onInitSuspend(InstallFailInfo failInfo);
}
