package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * Helper class for matching intents against a set of intent filters.
 */
public class IntentMatcherHelper {
    private static final String TAG = "IntentMatcherHelper";

    /**
     * Constant false, so any code it guards never runs.
     */
    private static final boolean DEBUG = false;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * Static, so it can be called without an instance once the library has loaded.
     */
    public static native boolean cga(Context ctx, Intent intent, List<IntentFilter> filters);

}
