/*
 * Implements the downloader listener for a NetworkSpeedManager. The start, progress, completion,
 * pause, cancel and error callbacks are all native and share the manager passed in at
 * construction.
 */
package com.alibaba.cloudgame.plugin.network;

import com.taobao.downloader.inner.IEnLoaderListener;

class DownloadListener implements IEnLoaderListener {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    final NetworkSpeedManager manager;

    DownloadListener(NetworkSpeedManager manager) {
        this.manager = manager;
    }

    @Override
    public native void onProgress(long currentSize, long totalSize) ;

    @Override
    public native void onCompleted(boolean success, long downSize, String filePath) ;

    @Override
    public native void onPaused(boolean isRunning) ;

    @Override
    public native void onCanceled() ;

    @Override
    public native void onError(int code, String msg) ;

    @Override
    public native void onStart() ;
}
