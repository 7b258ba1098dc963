package com.alibaba.motu.crashreporter;

import android.util.Log;

/**
 * CrashSDK 日志输出
 */
public class CrashLog {
    /**
     * Only the e overloads reach logcat under this tag. d, i and w have empty bodies, so their
     * messages and throwables are dropped.
     */
    public static final String TAG = "MotuCrashSDK";

    /**
     * 不输出日志
     * 
     * @param msg
     */
    public static void d(String msg) {
    }

    /**
     * 不输出日志
     * 
     * @param msg
     */
    public static void i(String msg) {
    }

    /**
     * 不输出日志
     * 
     * @param msg
     * @param e
     */
    public static void w(String msg, Throwable e) {
    }

    /**
     * 输出 error 级别日志
     * 
     * @param msg
     * @param e
     */
    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /**
     * 输出 error 级别日志
     * 
     * @param msg
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
