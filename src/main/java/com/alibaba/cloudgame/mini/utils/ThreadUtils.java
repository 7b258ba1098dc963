/*
 * Provides a lazily created shared thread pool for background work and a Handler bound to the main
 * looper. submit builds the pool on first use, hands each Runnable to it, and swallows any
 * submission error. The pool keeps up to 2 core threads and grows toward 5 only when its 128-slot
 * queue is full. Even core threads exit after 30 idle seconds.
 */
package com.alibaba.cloudgame.mini.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import com.alibaba.cloudgame.service.CGTaskExecutorsService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    /**
     * Priority 1 equals Thread.MIN_PRIORITY, so pool threads yield to normal-priority work.
     */
    private static final int DEFAULT_PRIORITY = 1;
    private static final int DEFAULT_CORE_POOL_SIZE = 2;
    private static final int MAXIMUM_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static volatile ThreadPoolExecutor sThreadPoolExecutor;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());


    private static class SendThreadFactory implements ThreadFactory {
        /**
         * A per-factory counter starting at 1 gives each new thread a distinct number in its name,
         * including threads created again after idle ones exit.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        int priority;

        public SendThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, LogMessageBuilder.concatInt("MiniGameThread#", this.threadNumber.getAndIncrement()));
            thread.setPriority(priority);
            return thread;
        }
    }

    /**
     * Uses double-checked locking. The volatile field lets readers see a fully built pool without
     * locking, and the second null check inside the lock stops two racing callers from each
     * creating a pool.
     */
    private static ExecutorService getDefaultThreadPoolExecutor() {
        if (sThreadPoolExecutor == null) {
            synchronized (CGTaskExecutorsService.class) {
                if (sThreadPoolExecutor == null) {
                    sThreadPoolExecutor = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE,
                            MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                            new LinkedBlockingDeque<Runnable>(128), new SendThreadFactory(DEFAULT_PRIORITY)
                    );
                    sThreadPoolExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return sThreadPoolExecutor;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    /**
     * When 5 threads are busy and 128 tasks are waiting, the pool rejects the task; the exception
     * is printed here and the Runnable is dropped. submit wraps r in a Future that nobody reads,
     * so exceptions thrown by r itself are not reported.
     */
    public static void submit(Runnable r) {
        try {
            getDefaultThreadPoolExecutor().submit(r);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
