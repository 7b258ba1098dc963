/*
 * Holds one process-wide scheduled pool of two daemon threads; getExecutor hands out the pool
 * itself, and schedule queues a one-shot delayed task on it.
 */
package com.alibaba.analytics.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The analytics SDK's one shared background executor (daemon threads "Analytics:n").
 */
public class AnalyticsExecutors {
    private static final AnalyticsExecutors instance = new AnalyticsExecutors();
    /**
     * The counter is static and shared by every thread the factory makes, so names run
     * Analytics:0, Analytics:1 and on.
     */
    private static final AtomicInteger count = new AtomicInteger();

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Analytics:" + count.getAndIncrement());
            // Daemon threads do not keep the JVM alive at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static AnalyticsExecutors getInstance() {
        return instance;
    }

    public static ScheduledExecutorService getExecutor() {
        return instance.executor;
    }

    /**
     * Runs task once after delayMs. The tag only names the caller's task.
     */
    public ScheduledFuture<?> schedule(Object tag, Runnable task, long delayMs) {
        // The returned future lets the caller cancel the task before it runs.
        return executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
