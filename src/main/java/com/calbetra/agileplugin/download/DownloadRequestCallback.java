/*
 * Saves an HTTP response body to a file path and reports either the saved File or the error to a
 * Downloader.DownloadCallback.
 */
package com.calbetra.agileplugin.download;

import com.calbetra.agileplugin.utils.IoUtils;
import com.calbetra.agileplugin.utils.PluginUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadRequestCallback implements HttpRequester.RequestCallback {

    final DownloaderImpl downloader;
    final String url;
    final String path;
    final Downloader.DownloadCallback callback;


    DownloadRequestCallback(DownloaderImpl downloader, String url, String path, Downloader.DownloadCallback callback) {

        this.downloader = downloader;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    /**
     * Writes the response body to path; a broken transfer leaves no file behind.
     */
    @Override
    public void cga(DownloadResponse response) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            PluginUtils.copyFileByStream(response.getInputStream(), out);
        } catch (IOException e) {
            // The partly written file is removed before the error is reported. The finally block
            // still closes the output and releases the response.
            file.delete();
            callback.onError(e);
            return;
        } finally {
            IoUtils.close(out);
            response.release();
        }
        // Reached only after the copy succeeded and both streams were closed, so the callback sees
        // a complete, closed file.
        callback.onFinished(file);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
