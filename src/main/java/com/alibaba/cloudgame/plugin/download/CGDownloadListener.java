/*
 * Listener for one download in the queue. Every lifecycle event (start, pause, cancel, error,
 * progress, completion) is handled natively. The helper, URL, callback, file name and path
 * captured in the constructor are what that native code works with.
 */
package com.alibaba.cloudgame.plugin.download;

import com.calbetra.agileplugin.download.Downloader;
import com.taobao.downloader.inner.IEnLoaderListener;

 class CGDownloadListener implements IEnLoaderListener {

    final CGDownloadHelper helper;
    final String url;
    final Downloader.DownloadCallback callback;
    final String fileName;
    final String filePath;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGDownloadListener(CGDownloadHelper helper, String url, Downloader.DownloadCallback callback, String fileName, String filePath) {
        this.helper = helper;
        this.url = url;
        this.callback = callback;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public native void onStart();

    @Override
    public native void onPaused(boolean flag);

    @Override
    public native void onCanceled();

    @Override
    public native void onError(int code, String errLogMsg);

    @Override
    public native void onProgress(long total, long current);

    @Override
    public native void onCompleted(boolean flag, long total, String path);
}
