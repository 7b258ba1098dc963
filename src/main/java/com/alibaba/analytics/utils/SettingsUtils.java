package com.alibaba.analytics.utils;

import android.content.Context;
import android.provider.Settings;

public class SettingsUtils {

    /**
     * Reads a value from the system settings, null when absent or unreadable.
     */
    public static String getString(Context context, String key) {
        try {
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Throwable e) {
            return null;
        }
    }
}
