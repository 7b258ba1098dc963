/*
 * Mutable holder of a mini game's appKey, appSecret and gameId; toString leaves appSecret out.
 */
package com.alibaba.cloudgame.mini;

public class AcgMiniGameConfig {
    public String appKey;
    public String appSecret;
    public String gameId;

    @Override
    public String toString() {
        return "AcgMiniGameConfig{appKey=" + appKey + ", gameId=" + gameId + "}";
    }
}
