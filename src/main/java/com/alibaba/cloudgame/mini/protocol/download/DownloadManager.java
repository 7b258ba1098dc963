/*
 * Contract for downloads keyed by URL: control, status, byte-count and speed-limit calls each name
 * the download by its URL.
 */
package com.alibaba.cloudgame.mini.protocol.download;

public interface DownloadManager {
    void download(String url, DownloadListener listener);
    void pause(String url);
    void resume(String url);
    void cancel(String url);
    DownloadStatus getStatus(String url);
    long getDownloadedBytes(String url);
    void setSpeedLimit(String url, float MB);
}
