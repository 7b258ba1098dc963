/*
 * Gives the downloader queue its connect timeout, read timeout and retry count, each computed in
 * native code with access to the owning NetworkSpeedManager. NetworkSpeedManager installs this
 * class as its queue's retry policy, not CustomRetryPolicy.
 */
package com.alibaba.cloudgame.plugin.network;

import com.taobao.downloader.inner.IRetryPolicy;

class RetryPolicy implements IRetryPolicy {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    final NetworkSpeedManager manager;

    RetryPolicy(NetworkSpeedManager manager) {
        this.manager = manager;
    }

    @Override
    public native int getConnectTimeout() ;

    @Override
    public native int getReadTimeout() ;

    @Override
    public native int getRetryCount() ;
}
