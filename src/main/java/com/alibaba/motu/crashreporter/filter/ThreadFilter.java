package com.alibaba.motu.crashreporter.filter;

/**
 * ThreadFilter to filter thread for targeting crash
 *
 */
public interface ThreadFilter {

    /**
     * Check if the thread's exception should be ignored
     *
     * @param thread unusual thread
     * @param ex exception thrown by thread
     * @return true if the exception should be ignored
     */
    public boolean shouldIgnore(Thread thread, Throwable ex);

    /**
     * Get the name of the filter
     *
     * @return name of the filter
     */
    public String getName();
}
