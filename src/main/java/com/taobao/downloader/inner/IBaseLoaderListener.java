package com.taobao.downloader.inner;

/**
 * Callbacks every download listener gets; the completion callback comes from the sub-interfaces.
 */
public interface IBaseLoaderListener {
    void onStart();

    void onProgress(long current, long total);

    void onPaused(boolean isNetworkLimit);

    void onCanceled();

    void onError(int code, String msg);
}
