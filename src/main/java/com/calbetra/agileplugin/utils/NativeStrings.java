package com.calbetra.agileplugin.utils;

public class NativeStrings {
    private final static String TAG = "APlugin";

    /**
     * Returns the key unchanged, so each tag equals its literal.
     */
    public static String Bb(String key) {
        return key;
    }
}
