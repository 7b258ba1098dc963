/*
 * Parses a comma-separated launch string into the public launch fields. parseConfig first runs
 * isValid over the same split, and assigns fields only when every check passes, so a rejected
 * string leaves all fields at their previous values. Parts after the fifth are optional and keep
 * their defaults when absent.
 */
package com.alibaba.cloudgame.mini.config;

import android.text.TextUtils;

/**
 * 启动参数
 */
public class LaunchConfig {
    public String gameId;
    public String appKey;
    public String appSecret;
    public String userId;
    public int playMode = 0;
    public boolean autoBitrate = true; //是否开启自动码率
    /**
     * Boxed, so it stays null when the launch string has no seventh part.
     */
    public Boolean autoReconnect;
    public int bitrate = 0;
    public boolean rpcAccessEnabled = false; //是否先经接入服务 tryAccess

    private boolean isValid(String param) {
        // A null param throws here. String.split drops trailing empty parts, so "g,k,s,u,1,,"
        // yields 5 parts and passes with the optional flags left unset.
        String[] array = param.split(",");
        if (array.length < 5) {
            return false;
        }

        // Only the first four parts, gameId through userId, must be non-empty.
        for (int i = 0; i < 4; i++) {
            if (TextUtils.isEmpty(array[i])) {
                return false;
            }
        }

        // playMode = 0/1
        if (!isFlag(array[4])) {
            return false;
        }

        // autoBitrate = 0/1
        if (array.length > 5 && !isFlag(array[5])) {
            return false;
        }

        // autoReconnect = 0/1
        if (array.length > 6 && !isFlag(array[6])) {
            return false;
        }

        // bitrate = xxxx
        if (array.length > 7) {
            try {
                // Parsed only to confirm it is a valid int: "abc" fails, "-5" passes.
                Integer.parseInt(array[7]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    private boolean isFlag(String c) {
        if ("0".equals(c) || "1".equals(c)) {
            return true;
        }

        return false;
    }

    /**
     * 启动参数的格式
     * {gameId},{appKey},{appSecret},{userId},{playMode},{autoBitrate},{autoReconnect},{bitrate}
     */
    public boolean parseConfig(String param) {
        if (!isValid(param)) {
            return false;
        }

        String[] array = param.split(",");
        gameId = array[0];
        appKey = array[1];
        appSecret = array[2];
        userId = array[3];
        // This parse cannot fail, because isValid already limited this part to "0" or "1".
        playMode = Integer.parseInt(array[4]);
        if (array.length > 5) {
            // "1" gives true and "0" gives false, since isValid allows no other value.
            autoBitrate = "1".equals(array[5]);
        }

        if (array.length > 6) {
            autoReconnect = "1".equals(array[6]);
        }

        if (array.length > 7) {
            bitrate = Integer.parseInt(array[7]);
        }

        return true;
    }
}
