package com.taobao.downloader.inner;

public interface IRetryPolicy {
    int getRetryCount();

    /** In milliseconds. */
    int getConnectTimeout();

    /** In milliseconds. */
    int getReadTimeout();
}
