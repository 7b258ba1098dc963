package com.calbetra.agileplugin.path;

import android.content.Context;

import java.io.File;

public class PluginFiles {

    public static final String DEFAULT_VERSION = "0";

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");

    }

    public static native boolean cgi(Context context, String name);
    public static native String cgd(Context context, String name);
    public static native boolean cge(Context context, String name, String version);
    public static native boolean cgf(Context context, String name, String version);
    public static native boolean cgg(Context context, String name, String version);
    public static native boolean cgh(Context context, String name, String version);
    public static native boolean cgh(Context context, String name);
    public static native String[] cgg(Context context, String name);
    private static native File cgq(Context context, String name);
}
