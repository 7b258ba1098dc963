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

    /**
     * True when one of the filters matches the intent, as the system resolves it.
     */
    public static boolean matches(Context ctx, Intent intent, List<IntentFilter> filters) {
        for (IntentFilter filter : filters) {
            if (filter.match(ctx.getContentResolver(), intent, true, TAG) >= 0) {
                return true;
            }
        }
        return false;
    }

}
