/*
 * Plugin contract that takes string input and reports game data as a string map.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

import java.util.Map;

public interface CGMiniGameProtocol {
    public void supportStreamingFeatures(String extParam);
    public void receiveStreamingData(String input);
    public Map<String, String> reportGameData(String extParam);
}
