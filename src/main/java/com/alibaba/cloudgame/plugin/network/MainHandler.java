/*
 * Handler bound to the looper given at construction; its handleMessage is native and can reach the
 * owning NetworkSpeedManager.
 */
package com.alibaba.cloudgame.plugin.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    final NetworkSpeedManager manager;

    /**
     * NetworkSpeedManager passes the main looper, so messages are handled on the UI thread.
     */
    MainHandler(NetworkSpeedManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public native void handleMessage(Message msg);
}
