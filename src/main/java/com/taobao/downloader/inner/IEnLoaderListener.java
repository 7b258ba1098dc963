package com.taobao.downloader.inner;

public interface IEnLoaderListener extends IBaseLoaderListener {
    /**
     * @param path absolute path of the downloaded file
     */
    void onCompleted(boolean fromCache, long elapsed, String path);
}
