/*
 * Implements the game-event protocol by forwarding each call unchanged to CGGameEventUtil's
 * broadcast helper. The two overloads differ only in taking the event name as a String or as raw
 * bytes.
 */
package com.alibaba.cloudgame.plugin.event;

import android.content.Context;

import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.protocol.CGGameEventProtocol;

public class CGGameEventSender implements CGGameEventProtocol {
    @Override
    public void sendACGGameEvent(Context context, int eventId, String eventApiName, String eventName) {
        CGGameEventUtil.sendACGGameEventBroadcast(context, eventId, eventApiName, eventName);
    }

    @Override
    public void sendACGGameEvent(Context context, int eventId, String eventApiName, byte[] eventName) {
        CGGameEventUtil.sendACGGameEventBroadcast(context, eventId, eventApiName, eventName);
    }
}
