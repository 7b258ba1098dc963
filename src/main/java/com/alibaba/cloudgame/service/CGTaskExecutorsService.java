/*
 * Lazily builds one shared thread pool and hands tasks to it through a singleton instance. The
 * pool keeps 2 core threads, can grow to 5, and queues up to 128 waiting tasks. Idle threads of
 * any kind end after 30 seconds, so the pool can shrink to none. Threads come from a factory that
 * numbers them and gives them a priority.
 */
package com.alibaba.cloudgame.service;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池任务执行服务
 */
public class CGTaskExecutorsService {
    private static final String TAG = "CGTaskExecutorsService";
    static final int DEFAULT_CORE_POOL_SIZE = 2;
    static final int MAXIMUM_POOL_SIZE = 5;
    static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * The pool starts threads beyond the 2 core ones only once this queue is full. When 5 threads
     * are busy and 128 tasks are waiting, a new submission is rejected.
     */
    static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);
    static final int DEFAULT_PRIORITY = 1;
    /**
     * Volatile so that the unlocked null check in getDefaultThreadPoolExecutor sees a fully built
     * pool once another thread has published it.
     */
    static volatile ThreadPoolExecutor sThreadPoolExecutor = null;

    private CGTaskExecutorsService(){

    }
    private static class SingleHolder {
        static CGTaskExecutorsService sInstance = new CGTaskExecutorsService();
    }

    /**
     * Double-checked locking: once the pool exists, the first check skips the lock. The second
     * check, made inside the lock, stops two racing callers from each creating a pool.
     */
    private static ExecutorService getDefaultThreadPoolExecutor() {
        if (sThreadPoolExecutor == null) {
            synchronized (CGTaskExecutorsService.class) {
                if (sThreadPoolExecutor == null) {
                    sThreadPoolExecutor = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                            sPoolWorkQueue, new SendThreadFactory(DEFAULT_PRIORITY));
                    // Core threads time out as well, so an idle app keeps no pool threads alive.
                    sThreadPoolExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return sThreadPoolExecutor;
    }

    public static CGTaskExecutorsService getInstance() {
        return SingleHolder.sInstance;
    }

    /**
     * 提交任务到线程池
     *
     * @param runnable 需要在线程池中执行的任务
     */
    public final void submit(Runnable runnable) {
        // A rejected or failed submission is printed and not rethrown, so the caller is not told
        // the task will not run.
        try {
            getDefaultThreadPoolExecutor().submit(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static class SendThreadFactory implements ThreadFactory {
        private final AtomicInteger INTEGER = new AtomicInteger(1);
        int priority = DEFAULT_PRIORITY;

        public SendThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Numbering starts at 1 for each factory, so threads are named "CGTaskExecutors #1",
            // "#2" and so on.
            int andIncrement = INTEGER.getAndIncrement();
            Thread thread = new Thread(runnable, LogMessageBuilder.concat("CGTaskExecutors #", andIncrement));
            thread.setPriority(priority);
            return thread;
        }
    }
}
