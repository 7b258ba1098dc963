/*
 * Serializable bag of public fields that CloudGameClient.prepare receives; direct mode has no
 * field of its own and is read from the extraParams map.
 */
package com.alibaba.cloudgame.mini.protocol.game;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AcgGamePrepareParams implements Serializable {
    public String userId;
    public String gameId;
    public String gameSession;
    public String token = "1624013585058";
    public Boolean autoReconnect;
    public Boolean force264;
    public long bitrate;
    // extraParams: {key:"directConnection": value: "true"} for direct mode
    public Map<String, Object> extraParams = new HashMap<>();

    /**
     * True only when extraParams is non-null and its directConnection entry is the String "true";
     * a Boolean true, another string or a missing key all yield false.
     */
    public boolean isDirectMode() {
        return extraParams != null && "true".equals(extraParams.get("directConnection"));
    }

    @Override
    public String toString() {
        return "AcgGamePrepareParams{" +
                "userId='" + userId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameSession='" + gameSession + '\'' +
                ", token='" + token + '\'' +
                ", autoReconnect=" + autoReconnect +
                ", bitrate=" + bitrate +
                ", extraParams=" + extraParams +
                '}';
    }
}
