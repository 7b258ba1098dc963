/*
 * Reads the host app's manifest meta-data through the package manager.
 */
package com.alibaba.analytics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppConfigUtils {

    /**
     * Reads the application's manifest meta-data value for key, null when absent.
     */
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                // Non-text entries come back as text, e.g. an integer 5 gives "5".
                return value == null ? null : String.valueOf(value);
            }
        } catch (Throwable e) {
            // Any failure, a null context included, is logged and gives null.
            AnalyticsLogger.error(null, e);
        }
        return null;
    }
}
