/*
 * Runs background work on one of two fixed thread pools sized from the CPU count, with the native
 * cga choosing the pool from a priority value. Both pools share one thread factory whose newThread
 * is native. Both use unbounded LinkedBlockingQueues, so by ThreadPoolExecutor's rules each pool
 * only creates threads up to its core size and queues the rest.
 */
package com.calbetra.agileplugin.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    /**
     * Expected values for cga's priority argument.
     */
    public static final int PRIORITY_HIGH = 100;
    public static final int PRIORITY_LOW = 101;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static final ThreadPoolExecutor lightPool;
    private static final ThreadPoolExecutor heavyPool;

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // The floor of 4 keeps cpuCount - 2 at 2 or more. A 2-core device gets a light pool of 2
        // core threads and a heavy pool of 3, and an 8-core device gets 6 and 7.
        if (cpuCount < 4) {
            cpuCount = 4;
        }
        ThreadFactory mThreadFactory = new NamedThreadFactory("agileplugin");
        int maxPoolSize = cpuCount - 1;
        lightPool = new ThreadPoolExecutor(cpuCount - 2, maxPoolSize, 8, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), mThreadFactory);
        heavyPool = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 8, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), mThreadFactory);
    }

    /**
     * Builds a name prefix of the form "agileplugin-<n>-thread-", where n comes from a counter
     * shared by every factory instance. threadNumber starts at 1 for each factory.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger sPoolNumber;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        static {
            // The nested class has its own static initialiser, so the library is loaded here too
            // before the pool counter is set. Loading an already loaded library again has no
            // effect.
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
            sPoolNumber = new AtomicInteger(1);
        }

        NamedThreadFactory(String name) {
            group = Thread.currentThread().getThreadGroup();
            namePrefix = name + "-" + sPoolNumber.getAndIncrement() + "-" + "thread-";
        }

        @Override
        public native Thread newThread(Runnable r);
    }

    /**
     * Runs the task with the given priority; implemented in native code.
     */
    public static native void cga(Runnable task, int priority);
}
