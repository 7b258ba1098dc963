package com.alibaba.motu.crashreporter.filter;

import java.util.concurrent.TimeoutException;

/**
 * Ignores the finalizer watchdog's timeouts: a finalize() that ran too long is not an app crash.
 */
public class FinalizeFakeFilter implements ThreadFilter {

    @Override
    public boolean shouldIgnore(Thread thread, Throwable ex) {
        return "FinalizerWatchdogDaemon".equals(thread.getName()) && ex instanceof TimeoutException;
    }

    @Override
    public String getName() {
        return "FinalizeFakeFilter";
    }
}
