package com.calbetra.agileplugin.utils;

public class NativeStrings {
    private final static String TAG = "APlugin";

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * Several classes call this at class init to obtain their log tags.
     */
    public static native String Bb(String key);
}
