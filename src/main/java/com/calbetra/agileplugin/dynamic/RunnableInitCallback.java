package com.calbetra.agileplugin.dynamic;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;

final class RunnableInitCallback implements PluginInitListener {

    final Runnable runnable;

    /**
     * Stores the runnable as given; null is not rejected here.
     */
    RunnableInitCallback(Runnable run) {
        this.runnable = run;
    }

    static {
        // The native listener methods need this library loaded when the class initializes.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void onInitSuccess(InstallFailInfo failInfo);

    @Override
    public native void onInitFailure(InstallFailInfo failInfo);

    @Override
    public native void onInitSuspend(InstallFailInfo failInfo);
}
