/*
 * Runs submitted tasks on a two-thread pool at priority 1. The pool is created by the first
 * execute call and then shared by every instance through the static executor. Threads are named
 * from the "RestSend:" prefix and a static counter.
 */
package com.alibaba.motu.tbrest;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs rest tasks on a lazily created thread pool
 */
public class RestSender {
    /**
     * Read only when the executor is first created, so later changes, or values in other
     * instances, have no effect.
     */
    public  Integer poolSize = 2;
    public static ScheduledExecutorService executor;
    public static int threadPriority = 1;
    public static final AtomicInteger INTEGER =new AtomicInteger();

    public synchronized void execute(Runnable runnable) {
        try {
            // The class lock is what guards the one-time creation across instances; the method's
            // own synchronized only orders calls on a single instance.
            synchronized (RestSender.class) {
                if(executor==null) {
                    executor = Executors.newScheduledThreadPool(poolSize.intValue(),new RestThreadFactory(threadPriority));
                }
                // Tasks are not wrapped, so an exception from a task is kept in the returned
                // Future, which is discarded here.
                executor.submit(runnable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static class RestThreadFactory implements ThreadFactory {

        private int priority;

        public RestThreadFactory(int priology){
            this.priority=priology;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Shared counter gives names like RestSend:0 and RestSend:1 even if several factories
            // exist.
            int i = INTEGER.getAndIncrement();
            Thread thread = new Thread(r, LogMessageBuilder.concat("RestSend:",i));
            thread.setPriority(priority);
            return thread;
        }
    }
}
