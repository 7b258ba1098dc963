package com.calbetra.agileplugin;

/**
 * A Runnable that keeps the plugin and the install callback as fields for its native run().
 */
class AgilePlugin$1 implements Runnable {
    final AgilePlugin this$0;
    final AgilePlugin.InstallCallback val$callBack;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    AgilePlugin$1(AgilePlugin agilePlugin, AgilePlugin.InstallCallback installCallback) {
        this.this$0 = agilePlugin;
        this.val$callBack = installCallback;
    }

    @Override
    public native void run();
}
