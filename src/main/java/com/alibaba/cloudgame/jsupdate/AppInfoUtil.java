package com.alibaba.cloudgame.jsupdate;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ut.device.UTDevice;

public class AppInfoUtil {

    /**
     * "package versionName(versionCode)" of the host app, for the plugin-loading log line.
     */
    public static String getPluginDescription(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + " " + info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    /**
     * The device id, so that crash reports of one device share a user nick.
     */
    public static String getNickSuffix(Context context) {
        return UTDevice.getUtdid(context);
    }
}
