/*
 * Supplies the downloader's retry count and its connect and read timeouts, all three read from
 * native code; the helper reference is kept for that code.
 */
package com.alibaba.cloudgame.plugin.download;

import com.taobao.downloader.inner.IRetryPolicy;

 class CGRetryPolicy implements IRetryPolicy {

    final CGDownloadHelper helper;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGRetryPolicy(CGDownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public native int getRetryCount();

    @Override
    public native int getConnectTimeout();

    @Override
    public native int getReadTimeout();
}
