package com.alibaba.analytics.utils;

import android.util.Log;

import com.ut.mini.record.StatRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analytics SDK's logger: writes to logcat under "Analytics" and hands each line to the
 * registered log records.
 */
public class AnalyticsLogger {
    private static final String TAG = "Analytics";
    private static final List<StatRecord> records = new CopyOnWriteArrayList<StatRecord>();

    public static void register(StatRecord record) {
        if (record != null) {
            records.add(record);
        }
    }

    /**
     * Debug line built from the calling method's name and the given key/value parts.
     */
    public static void d(Object... parts) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            sb.append(stack[1].getClassName()).append('.').append(stack[1].getMethodName());
        }
        for (Object part : parts) {
            sb.append(' ').append(part);
        }
        write(Log.DEBUG, sb.toString(), null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag + ": " + message, null);
    }

    public static void error(Object tag, Throwable e) {
        write(Log.ERROR, String.valueOf(tag), e);
    }

    private static void write(int level, String message, Throwable e) {
        Log.println(level, TAG, e == null ? message : message + "\n" + Log.getStackTraceString(e));
        for (StatRecord record : records) {
            record.record(level, message);
        }
    }
}
