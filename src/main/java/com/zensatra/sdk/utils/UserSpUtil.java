package com.zensatra.sdk.utils;

/**
 * Preferences of the last signed-in user (login code, user id), kept apart from the token.
 */
public class UserSpUtil {

    public static final String PREFS_NAME = "JZUserStorage";

    public static String getString(String key) {
        return SpUtil.prefs(null, PREFS_NAME).getString(key, "");
    }

    public static void saveString(String key, String value) {
        SpUtil.prefs(null, PREFS_NAME).edit().putString(key, value).apply();
    }
}
