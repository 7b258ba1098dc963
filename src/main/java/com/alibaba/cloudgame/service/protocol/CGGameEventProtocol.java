/*
 * Sends a game event to a topic from an event source, with a text or raw-byte body.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;

public interface CGGameEventProtocol {
    void sendACGGameEvent(Context context, int eventSource, String topicName, String msgBody);

    void sendACGGameEvent(Context context, int eventSource, String topicName, byte[] msgBody);
}
