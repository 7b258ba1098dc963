package com.alibaba.cloudgame.base.utils;

import android.content.Context;

import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;

/**
 * The engine's name for SharedPreferencesUtil: the same preference file and methods.
 */
public class StorageTools extends SharedPreferencesUtil {

    /**
     * An absent key reads as -1, which matches none of the env switch values 0, 1 and 2.
     */
    public static int getPreferenceInt(Context context, String key) {
        return getPreferenceInt(context, key, -1);
    }
}
