/*
 * Extends the downloader's DefaultRetryPolicy, keeps a NetworkSpeedManager reference and overrides
 * only the retry count, which comes from native code.
 */
package com.alibaba.cloudgame.plugin.network;

import com.taobao.downloader.impl.DefaultRetryPolicy;

class CustomRetryPolicy extends DefaultRetryPolicy {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    final NetworkSpeedManager manager;

    CustomRetryPolicy(NetworkSpeedManager manager) {
        this.manager = manager;
    }

    @Override
    public native int getRetryCount() ;
}
