package com.alibaba.cloudgame.plugin.event;

import android.content.Context;

import com.alibaba.cloudgame.service.protocol.CGGameEventProtocol;

public class CGGameEventSender implements CGGameEventProtocol {
    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void sendACGGameEvent(Context context, int eventId, String eventApiName, String eventName);

    /**
     * This overload passes the event name as a byte array instead of a String.
     */
    @Override
    public native void sendACGGameEvent(Context context, int eventId, String eventApiName, byte[] eventName);
}
