/*
 * Adapts a StreamingCallback to the CGMiniGameProtocol interface by forwarding each of the three
 * streaming methods with the same content, and returns the callback's reportGameData map as it is.
 */
package com.alibaba.cloudgame.mini.game;

import com.alibaba.cloudgame.mini.protocol.game.StreamingCallback;
import com.alibaba.cloudgame.service.plugin_protocol.CGMiniGameProtocol;

import java.util.Map;

class MiniGameProtocolWrapper implements CGMiniGameProtocol {
    final StreamingCallback streamingCallback;
    /**
     * The service argument is not kept; only the callback is stored. A null callback throws at the
     * first forwarded call.
     */
    MiniGameProtocolWrapper(MiniGameServiceImpl miniGameService, StreamingCallback callback) {
        streamingCallback = callback;
    }

    @Override
    public void receiveStreamingData(String content) {
        streamingCallback.receiveStreamingData(content);
    }

    @Override
    public Map<String, String> reportGameData(String content) {
        return streamingCallback.reportGameData(content);
    }

    @Override
    public void supportStreamingFeatures(String content) {
        streamingCallback.supportStreamingFeatures(content);
    }
}
