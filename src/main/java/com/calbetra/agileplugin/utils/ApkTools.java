/*
 * Loads the bundled native library when the class initializes and declares two native overloads
 * returning a PackageInfo, one for a PackageManager and apk path, one for a Context and flags.
 */
package com.calbetra.agileplugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * ApkTools
 */
public class ApkTools {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static final String TAG = NativeStrings.Bb("ApkTools");

    public static native PackageInfo cga(PackageManager packageManager, String apkPath);

    public static native PackageInfo cga(Context context, int flags) throws PackageManager.NameNotFoundException;
}
