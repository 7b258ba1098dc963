package com.calbetra.agileplugin.download;

import java.io.File;

final class DownloaderImpl implements Downloader {

    private int process = 0;

    /**
     * Downloads url into dir/fileName through the current HttpRequester; DownloadRequestCallback
     * writes the file and tells callback.
     */
    @Override
    public void cga(String url, String dir, String fileName, DownloadCallback callback) {
        new File(dir).mkdirs();
        DownloadManager.getHttpRequester().cga(url, null, new DownloadRequestCallback(this, url, new File(dir, fileName).getPath(), callback));
    }

    @Override
    public native int ya();
}
