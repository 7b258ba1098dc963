/*
 * Loads the bundled native library at class init; setting the debug mode and the ie query both go
 * through native methods.
 */
package com.calbetra.agileplugin.utils;

public class DebugSwitch {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static boolean debugEnabled;

    public static native void setDebugMode(boolean debugMode);

    public static native boolean ie();

}
