/*
 * Receiver for streamed data, game-data reports keyed by session id, and announcements of
 * supported features.
 */
package com.alibaba.cloudgame.mini.protocol.game;

import java.util.Map;

public interface StreamingCallback {
    void receiveStreamingData(String data);
    Map<String, String> reportGameData(String gameSessionId);
    void supportStreamingFeatures(String types);
}
