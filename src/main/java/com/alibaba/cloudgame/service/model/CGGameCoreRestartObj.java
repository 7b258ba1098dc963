package com.alibaba.cloudgame.service.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What the engine hands the game core for a restart.
 */
public class CGGameCoreRestartObj {
    public int restartType = 0;
    public int restartArchive = 0;
    public Map<String, Object> extraParams = new HashMap<>();
    public String mixGameId;
    public String controllerIds;
}
