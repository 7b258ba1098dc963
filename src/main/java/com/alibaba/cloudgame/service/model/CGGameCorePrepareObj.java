/*
 * Mutable bag of public prepare settings: bitrate, resolution, fps and the force264 flag,
 * reconnect flags, session, user and VIP levels, and an open extraParams map.
 */
package com.alibaba.cloudgame.service.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What the engine hands the game core for a prepare, copied field by field from
 * com.alibaba.cloudgame.model.CGGamePrepareObj.
 */
public class CGGameCorePrepareObj {
    public boolean enablePaasSdkGamePad;
    public String mixGameId;
    public String region;
    public int userLevel;
    public boolean autoReconnect;
    public String gameCmdParam;
    public boolean linkPlay;
    public String gameSession;
    public boolean force264;
    public boolean forceStart;
    public String deviceType;
    public boolean disableAutoAdapterView;
    public boolean requireControllerData;
    /**
     * Starts as an empty HashMap, so callers can put entries without a null check.
     */
    public Map<String, Object> extraParams = new HashMap<>();
    public boolean bitrateSelfAdaption;
    public long bitrate;
    public int resolution;
    public int fps;
    public int vipLevel;
    public String controllerIds;
    public boolean manualReconnect;
    public int connectType;
}
