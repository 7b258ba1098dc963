/*
 * Process-wide singleton that creates and enables at most one CrashReporter; both methods are
 * synchronized, so concurrent enable calls cannot create two. A null context makes enable do
 * nothing and leaves a later call free to succeed, and a null configure falls back to default
 * options. A setUserNick call before a successful enable is dropped.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;

/**
 * The crash reporter's entry point: enable starts one CrashReporter for the app.
 */
public class MotuCrashReporter {
    private static final MotuCrashReporter instance = new MotuCrashReporter();
    private CrashReporter reporter;

    public static MotuCrashReporter getInstance() {
        return instance;
    }

    /**
     * Only the first call takes effect.
     */
    public synchronized void enable(Context context, String appId, String appKey, String appVersion,
                                    String channel, String userNick, ReporterConfigure configure) {
        if (reporter != null || context == null) {
            return;
        }
        reporter = new CrashReporter(context, appId, appKey, appVersion, channel, userNick,
                configure == null ? new ReporterConfigure() : configure);
        reporter.enable();
    }

    public synchronized void setUserNick(String userNick) {
        if (reporter != null) {
            reporter.setUserNick(userNick);
        }
    }
}
