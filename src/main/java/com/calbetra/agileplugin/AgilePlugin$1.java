package com.calbetra.agileplugin;

import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.exception.AgilePluginException;

/**
 * A Runnable that keeps the plugin and the install callback as fields for its run().
 */
class AgilePlugin$1 implements Runnable {
    final AgilePlugin this$0;
    final AgilePlugin.InstallCallback val$callBack;

    AgilePlugin$1(AgilePlugin agilePlugin, AgilePlugin.InstallCallback installCallback) {
        this.this$0 = agilePlugin;
        this.val$callBack = installCallback;
    }

    /**
     * The last step, on the main thread: the plugin application is created, then the install is
     * reported.
     */
    @Override
    public void run() {
        try {
            // a second install that came before this one ended finds the application made
            if (this$0.getInstallState() != AgilePlugin.STATE_INSTALLED) {
                AgilePlugin.access$300(this$0, AgilePlugin.access$200(this$0));
                this$0.setInstallStep(InstallStep.INSTALL_APPLICATION);
                AgilePlugin.access$402(this$0, AgilePlugin.STATE_INSTALLED);
            }
            val$callBack.onInstallResult(AgilePlugin.access$000(this$0));
        } catch (AgilePluginException e) {
            AgilePlugin.access$500(this$0, e, val$callBack);
        }
    }
}
