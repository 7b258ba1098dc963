package com.calbetra.agileplugin.download;

final class DownloaderImpl implements Downloader {

    private int process = 0;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }


    @Override
    public native void cga(String url, String key, String path, DownloadCallback callback);

    @Override
    public native int ya();
}
