/*
 * Runs crash-reporting work on one shared scheduled pool of two threads that is built when the
 * class loads, with each thread at priority 10. Every task passed to execute is wrapped so that
 * any throwable it raises is printed from the worker thread. Without the wrapper it would sit in
 * the discarded Future. Threads are named from the "CrashReporter:" prefix and a counter shared by
 * the factory.
 */
package com.alibaba.motu.crashreporter.thread;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CrashThreadPool {
    public static Integer                  poolSize       = 2;
    public static int                      threadPriority = 10;
    public static ScheduledExecutorService executor;
    public static final AtomicInteger INTEGER =new AtomicInteger();

    static {
        // Static initialisers run in textual order, so poolSize and threadPriority already hold 2
        // and 10 here; assigning them later does not change the pool.
        executor = Executors.newScheduledThreadPool(poolSize.intValue(), new PriorityThreadFactory(threadPriority));
    }

    /**
     * Although an instance method, it submits to the static executor, so all instances share the
     * same two threads.
     */
    public void execute(Runnable runnable) {
        try {
            final Runnable task = runnable;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            // Covers submission failures such as a rejected task after the executor has been shut
            // down.
            e.printStackTrace();
        }
    }

    static class PriorityThreadFactory implements ThreadFactory {

        private int priority;

        public PriorityThreadFactory(int priology){
            this.priority=priology;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter is static, so names stay distinct across factories in the process: the
            // first thread gets 0, the next 1.
            int i = INTEGER.getAndIncrement();
            Thread thread = new Thread(r, LogMessageBuilder.concat("CrashReporter:",i));
            thread.setPriority(priority);
            return thread;
        }
    }
}
