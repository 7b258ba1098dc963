/*
 * Wraps android.util.Log: each message is passed with the "mini- " prefix through
 * LogMessageBuilder.concat, then written under the caller's tag at debug, error, info, verbose or
 * warn level.
 */
package com.alibaba.cloudgame.mini.utils;

import android.util.Log;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

public class LogUtils {


    private static final String TAG_MINI = "mini- ";

    /**
     * TraceUtils prepends the same "mini- " literal on its own, so the prefix must be changed in
     * both places together.
     */
    private static String buildContent(String content) {
        return LogMessageBuilder.concat(TAG_MINI, content);
    }

    public static void d(String tag, String content) {
        Log.d(tag, buildContent(content));
    }

    public static void e(String tag, String content) {
        Log.e(tag, buildContent(content));
    }

    public static void i(String tag, String content) {
        Log.i(tag, buildContent(content));
    }

    public static void v(String tag, String content) {
        Log.v(tag, buildContent(content));
    }

    public static void w(String tag, String content) {
        Log.w(tag, buildContent(content));
    }
}
