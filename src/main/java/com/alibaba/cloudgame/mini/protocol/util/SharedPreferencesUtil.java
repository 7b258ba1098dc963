/*
 * Stores and reads strings, booleans, floats, ints and longs in one app-private SharedPreferences
 * file. Every getter returns its fallback ("" for strings, otherwise the caller's default) when
 * the context is null or the key is null or empty. Every saver does nothing for a null context.
 * Saves use apply, so later reads see the value at once while the disk write happens in the
 * background with no error reported.
 */
package com.alibaba.cloudgame.mini.protocol.util;

import android.content.Context;
import android.text.TextUtils;

public class SharedPreferencesUtil {
    /**
     * All keys of all types share this one file; reading a key with a getter of a different type
     * than it was saved with makes SharedPreferences throw ClassCastException.
     */
    private static final String MINIGAME_ANDROID = "minigame_android";

    /**
     * Passing a null value removes the key, following the SharedPreferences.Editor contract.
     */
    public static void savePreference(Context context, String key, String value) {
        if (context != null && context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE) != null) {
            context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    /**
     * Returns "" for a missing or removed key as well, so callers cannot tell an absent value from
     * a stored empty string.
     */
    public static String getPreference(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        if (context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE) == null) {
            return "";
        }
        return context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Savers check only the context, not the key; a value saved under an empty key cannot be read
     * back, because every getter returns its default for an empty key.
     */
    public static void savePreferenceBoolean(Context context, String key, boolean value) {
        if (context != null) {
            context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE) == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void savePreferenceFloat(Context context, String key, float value) {
        if (context != null) {
            context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
        }
    }

    public static float getPreferenceFloat(Context context, String key, float defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static void savePreferenceInt(Context context, String key, int value) {
        if (context != null) {
            context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
        }
    }

    /**
     * Example: after savePreferenceInt(ctx, "k", 5), getPreferenceInt(ctx, "k", 0) returns 5,
     * while getPreferenceInt(ctx, "", 0) returns 0 without opening the file.
     */
    public static int getPreferenceInt(Context context, String key, int defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        if (context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE) == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void savePreferenceLong(Context context, String key, long value) {
        if (context != null ) {
            context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
        }
    }

    public static long getPreferenceLong(Context context, String key, long defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        if (context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE) == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(MINIGAME_ANDROID, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
}
