package com.calbetra.agileplugin.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;

import java.util.List;

/**
 * 进程管理工具
 */
public class ProcessTools {
    private static String mProcessName;

    static {
        // Loads the library before any native method here is used.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static native void cga(Context context, ComponentName componentName, String processName);

    public static native void cga(Context context, List<String> processNames);

    public static native void cgb(Context context, List<String> processNames);

    public static native boolean cga(ComponentInfo componentInfo);

    public static native boolean cgf(Application application);

    public static native boolean cgg(Application application);

    public static native boolean isMainProcess(Context context);

    public static native String y(Context context);

    /**
     * Set after the static block above runs. NativeStrings loads the library in its own class init
     * before Bb is called.
     */
    private static final String TAG = NativeStrings.Bb("ProcessTools");

}
