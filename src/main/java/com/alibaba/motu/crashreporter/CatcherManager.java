/*
 * Replaces the process-wide default uncaught exception handler with itself, lets its thread
 * filters veto reporting, hands every other crash to CrashReporter.report, and then chains to the
 * handler it replaced. The reporter comes from init or setEnabled, and one of them must run before
 * a crash arrives. Filters may be added at any time, even while a crash is being handled.
 */
package com.alibaba.motu.crashreporter;

import com.alibaba.motu.crashreporter.filter.ThreadFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Catches the app's uncaught exceptions as the default handler. A crash that no thread filter
 * ignores is reported; every crash then goes on to the handler that was installed before.
 */
public class CatcherManager implements CrashModule, Thread.UncaughtExceptionHandler {
    /**
     * Copy-on-write so addFilter can run while a crashing thread iterates the list, without a
     * ConcurrentModificationException.
     */
    private final List<ThreadFilter> filters = new CopyOnWriteArrayList<ThreadFilter>();
    private Thread.UncaughtExceptionHandler previousHandler;
    private CrashReporter reporter;
    private boolean enabled = false;

    public void addFilter(ThreadFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    public void init(CrashReporter crashReporter) {
        reporter = crashReporter;
    }

    /**
     * Installs this catcher once; later calls change nothing.
     */
    @Override
    public synchronized void setEnabled(boolean isUiThread, CrashReporter crashReporter) {
        if (!enabled) {
            enabled = true;
            reporter = crashReporter;
            // Saved before replacing it so that each crash, reported or ignored, still reaches the
            // earlier handler afterwards.
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public String getName() {
        return "CatcherManager";
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while filtering or reporting is only logged, so it cannot keep the crash
        // from reaching the previous handler; a null reporter, when neither init nor setEnabled
        // ran, also ends up in this catch.
        try {
            if (!shouldIgnore(thread, ex)) {
                reporter.report(thread, ex);
            }
        } catch (Throwable e) {
            CrashLog.e("report crash", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Filters are asked in the order they were added, and the first match wins; with no filters
     * every crash is reported.
     */
    private boolean shouldIgnore(Thread thread, Throwable ex) {
        for (ThreadFilter filter : filters) {
            if (filter.shouldIgnore(thread, ex)) {
                CrashLog.e("crash of " + thread.getName() + " ignored by " + filter.getName());
                return true;
            }
        }
        return false;
    }
}
