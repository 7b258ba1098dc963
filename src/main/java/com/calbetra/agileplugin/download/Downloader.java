/*
 * Contract for fetching a URL into a folder and file name, answering through DownloadCallback.
 */
package com.calbetra.agileplugin.download;

import java.io.File;

public interface Downloader {

    void cga(String url, String key, String path, DownloadCallback callback);

    int ya();

    interface DownloadCallback {

        void onFinished(File file);

        void onError(Exception e);
    }
}
