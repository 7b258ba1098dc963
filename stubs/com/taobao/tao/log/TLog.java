/*
 * Stand-in for the TLog remote-logging SDK (com.taobao.tao.log), which can't be had: the members
 * the code calls, writing to logcat.
 */
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void loge(String module, String tag, String message) {
        Log.e(tag, module + ": " + message);
    }
}
