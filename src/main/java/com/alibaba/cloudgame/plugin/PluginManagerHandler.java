/*
 * Handler on a given looper that keeps its manager; Runnables posted to it run directly, while
 * messages go to the native handleMessage().
 */
package com.alibaba.cloudgame.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PluginManagerHandler extends Handler {
    final CGPluginManager mManager;

    PluginManagerHandler(CGPluginManager manager, Looper looper) {
        super(looper);
        this.mManager = manager;
    }

    @Override
    public native void handleMessage(Message msg);
}
