/*
 * Callback interface for one download's start, progress, pause, cancel, error and finish events;
 * finish carries the file path.
 */
package com.alibaba.cloudgame.mini.protocol.download;

public interface DownloadListener {
    void onStart();
    void onFinish(String filePath);
    void onError(int errorCode, String errorMessage);
    void onProgress(int progress, long bytesWritten, long totalSize);
    void onPaused(boolean isPaused);
    void onCanceled();
}
