package com.calbetra.agileplugin.download;

class DownloadRequestCallback implements HttpRequester.RequestCallback {

    final DownloaderImpl downloader;
    final String url;
    final String path;
    final Downloader.DownloadCallback callback;


    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }


    DownloadRequestCallback(DownloaderImpl downloader, String url, String path, Downloader.DownloadCallback callback) {

        this.downloader = downloader;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public native void cga(DownloadResponse response);

    @Override
    public native void onError(Exception e);
}
