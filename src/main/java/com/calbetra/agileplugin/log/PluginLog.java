/*
 * Static log facade: once setLogout stores an ILog, every message goes to it; before that, or
 * after setLogout(null), messages go to android.util.Log with the caller's tag.
 */
package com.calbetra.agileplugin.log;

import android.util.Log;

/**
 * The framework's log: goes to the ILog the host set, else to android.util.Log.
 */
public class PluginLog {
    /**
     * Shared across all callers and threads; each call reads it once, when it is made.
     */
    private static ILog logout;

    public static void setLogout(ILog log) {
        logout = log;
    }

    public static void d(String tag, String msg) {
        if (logout != null) {
            logout.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logout != null) {
            logout.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }
}
