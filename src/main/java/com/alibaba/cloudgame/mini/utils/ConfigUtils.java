/*
 * Stores the user's choice of whether downloads may run on mobile data as a shared-preferences
 * boolean. The setting reads as false until it is saved.
 */
package com.alibaba.cloudgame.mini.utils;

import android.content.Context;

import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;

public class ConfigUtils {

    private static final String KEY_MOBILE_NET_DOWNLOAD_ENABLE = "isMobileNetDownloadEnable";

    public static boolean isMobileNetDownloadEnable(Context context) {
        return SharedPreferencesUtil.getPreferenceBoolean(context, KEY_MOBILE_NET_DOWNLOAD_ENABLE, false);
    }

    public static void setMobileNetDownloadEnable(Context context, boolean enabled) {
        SharedPreferencesUtil.savePreferenceBoolean(context, KEY_MOBILE_NET_DOWNLOAD_ENABLE, enabled);
    }
}
