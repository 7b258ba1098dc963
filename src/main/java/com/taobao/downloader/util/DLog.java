/*
 * Each log call is first filtered by level. It is then built into one line from the sequence, the
 * message and the key/value pairs, and routed to the installed ILog, or to logcat when there is
 * none.
 */
package com.taobao.downloader.util;

import android.util.Log;

import com.taobao.downloader.inner.ILog;

/**
 * The downloader's log facade. Each line is "[seq] msg k1=v1,k2=v2"; a Throwable among the values
 * is handed to the sink. Without an installed ILog, warnings and errors go to logcat.
 * Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
 */
public class DLog {
    /**
     * Every reader copies this into a local once, so a concurrent setInstance cannot swap sinks
     * between the validity check and the call.
     */
    private static volatile ILog instance;

    public static void setInstance(ILog log) {
        instance = log;
    }

    public static boolean isPrintLog(int level) {
        ILog log = instance;
        // With no valid sink, only warn (3) and error (4) pass, so isPrintLog(2) is false.
        return log != null && log.isValid() ? log.isPrintLog(level) : level >= 3;
    }

    public static void v(String tag, String msg, Object seq, Object... kv) {
        print(0, tag, msg, seq, kv);
    }

    public static void d(String tag, String msg, Object seq, Object... kv) {
        print(1, tag, msg, seq, kv);
    }

    public static void i(String tag, String msg, Object seq, Object... kv) {
        print(2, tag, msg, seq, kv);
    }

    public static void w(String tag, String msg, Object seq, Object... kv) {
        print(3, tag, msg, seq, kv);
    }

    public static void e(String tag, String msg, Object seq, Object... kv) {
        print(4, tag, msg, seq, kv);
    }

    private static void print(int level, String tag, String msg, Object seq, Object... kv) {
        if (!isPrintLog(level)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (seq != null) {
            text.append('[').append(seq).append("] ");
        }
        text.append(msg);
        Throwable tr = null;
        // A Throwable is never printed; it is set aside as tr, and the last one wins. A key
        // followed by a Throwable, or standing last, is printed bare: kv = {"a", 1, "b", e} gives
        // " a=1 b" with tr = e.
        if (kv != null) {
            for (int i = 0; i < kv.length; i++) {
                if (kv[i] instanceof Throwable) {
                    tr = (Throwable) kv[i];
                } else if (i + 1 < kv.length && !(kv[i + 1] instanceof Throwable)) {
                    text.append(' ').append(kv[i]).append('=').append(kv[++i]);
                } else {
                    text.append(' ').append(kv[i]);
                }
            }
        }
        String line = text.toString();
        ILog log = instance;
        // Level 4 and above goes to Log.e, anything lower to Log.w; lower levels only arrive here
        // if the sink changed after the isPrintLog check.
        if (log == null || !log.isValid()) {
            if (level >= 4) {
                Log.e(tag, line, tr);
            } else {
                Log.w(tag, line, tr);
            }
            return;
        }
        // Verbose, debug and info drop tr because ILog has no Throwable overloads for them;
        // default covers 4 and any higher level.
        switch (level) {
            case 0:
                log.v(tag, line);
                break;
            case 1:
                log.d(tag, line);
                break;
            case 2:
                log.i(tag, line);
                break;
            case 3:
                if (tr != null) {
                    log.w(tag, line, tr);
                } else {
                    log.w(tag, line);
                }
                break;
            default:
                if (tr != null) {
                    log.e(tag, line, tr);
                } else {
                    log.e(tag, line);
                }
                break;
        }
    }
}
