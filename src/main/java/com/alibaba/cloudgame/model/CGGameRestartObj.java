package com.alibaba.cloudgame.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A caller's restart request. Type and archive are codes; a negative one is not valid and the
 * engine keeps its default for it.
 */
public class CGGameRestartObj {
    public int restartType;
    public int restartArchive;
    public Map<String, Object> extraParams = new HashMap<>();
    public String mixGameId;
    public String controllerIds;

    public static boolean isValidRestartType(int restartType) {
        return restartType >= 0;
    }

    public static boolean isValidRestartArchive(int restartArchive) {
        return restartArchive >= 0;
    }
}
