/*
 * HTTP string callback for one plugin download, holding the bridge, URL, file name, target path
 * and the downloader's callback for its native handlers. A successful response is cast to String
 * and handed to Ha(), and errors go to the native onError(). Initialising the class loads the
 * native library these methods need.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.plugin.httpclient.HttpCallback;
import com.calbetra.agileplugin.download.Downloader;

class PluginDownloadCallback extends HttpCallback.StringHttpCallback {
    @Override
    public native void onError(int code, String message);

    /**
     * 对响应的数据进行处理
     */
    @Override
    public void onSuccess(Object response) {
        Ha((String) response);
    }

    public native void Ha(String response);

    final String mTargetPath;
    final String mFileName;
    final Downloader.DownloadCallback mCallback;
    final CGPluginLoadBridge mDownloader;
    final String mUrl;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    PluginDownloadCallback(CGPluginLoadBridge downloader, String url, String fileName, String targetPath, Downloader.DownloadCallback callback) {
        this.mDownloader = downloader;
        this.mUrl = url;
        this.mFileName = fileName;
        this.mTargetPath = targetPath;
        this.mCallback = callback;
    }
}
