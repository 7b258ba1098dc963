/*
 * Serializable options for preparing a cloud game session: session, game and user identifiers,
 * levels, region and controllers, plus behaviour flags and stream settings. Defaults are the
 * mobile device type, a UDP connection, auto reconnect, forced start and bitrate self adaption on,
 * and -1 for resolution, bitrate and fps.
 */
package com.alibaba.cloudgame.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CGGamePrepareObj implements Serializable {
    public String gameSession;
    public String mixGameId;
    public String userId;
    public String token;

    public int vipLevel;
    public int userLevel;
    public String region;
    public String controllerIds;

    public boolean enableCustomGamePad = false;
    public boolean autoReconnect = true;
    public boolean linkPlay = false;
    public boolean force264 = false;
    public boolean forceStart = true;
    public String deviceType = TYPE_MOBILE;
    public String gameCmdParam;

    public boolean disableAutoAdapterView = false;

    public boolean requireControllerData = false;
    /**
     * Starts as an empty map, so callers can add entries without creating one.
     */
    public Map<String, Object> extraParams = new HashMap<>();

    // bitrate self adaption
    public boolean bitrateSelfAdaption = true;

    public int resolution = -1;

    public long bitrate = -1;

    public int fps = -1;

    /**
     * auto/manual reconnect
     */
    public boolean manualReconnect = false;


    public int connectType = TYPE_CONNECT_UDP;

    public static final int TYPE_CONNECT_TCP = 0;
    public static final int TYPE_CONNECT_UDP = 1;

    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_TV = "tv";
}
