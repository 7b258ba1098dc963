/*
 * Fixed retry policy that allows 2 retries and uses 10000 ms for both the connect and read
 * timeouts.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.IRetryPolicy;

/**
 * default RetryPolicy
 */
public class DefaultRetryPolicy implements IRetryPolicy {
    /**
     * Default connect timeout in milliseconds
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 10000;

    /**
     * Default read timeout in milliseconds, which is also returned by getReadTimeout.
     */
    public static final int DEFAULT_READ_TIMEOUT_MS    = 10000;

    @Override
    public int getRetryCount() {
        return 2;
    }

    @Override
    public int getConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT_MS;
    }

    @Override
    public int getReadTimeout() {
        return DEFAULT_READ_TIMEOUT_MS;
    }
}
