/*
 * Sets up the downloader request queue for plugin downloads and cancels them by the directory tag.
 * Checking a URL, deleting a file and the native cgb, which takes the same URL, directory, file
 * name and callback as the Downloader interface, are native. DLFactory is initialized only when
 * the constructor receives a context with an application context, and stopDownload then works
 * through that factory's queue.
 */
package com.alibaba.cloudgame.plugin.download;

import android.content.Context;

import com.calbetra.agileplugin.download.Downloader;
import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.RequestQueue;

import java.io.File;

public class CGDownloadHelper {

    private static final String TAG = "CGDownloaderHelper";

    private String downloadPath;

    Context mContext;
    private final String downloadDirName = "acgdownload";

    public static native boolean Ga(String url);
    public static native boolean deleteFile(String fileFullPath);

    private QueueConfig newQueueConfig() {
        // Default queue settings from an empty builder.
        return new QueueConfig.Build().build();
    }

    private native int Q(String dirName, String url);

    public native void cgb(String url, String dirName, String fileName, Downloader.DownloadCallback callback);

    /**
     * Cancels the queued plugin downloads, which carry the download directory's name as tag.
     */
    public void stopDownload() {
        RequestQueue queue = DLFactory.getInstance().getRequestQueue();
        // Skipped when the factory returns no queue.
        if (queue != null) {
            queue.cancelAll(downloadDirName);
        }
    }

    public CGDownloadHelper(Context context) {

        // Without a usable application context the factory is left uninitialized, yet the context
        // is still stored.
        if (context != null && context.getApplicationContext() != null) {
            DLFactory.getInstance().init(context, newQueueConfig());
        }
        mContext = context;
    }

    private String getDownloadDir(Context context) {
        try {
            // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory in the app's data area
            // if it does not exist.
            File dataDirFile = context.getDir(downloadDirName, 0);
            // A child with an empty name resolves to the same path as dataDirFile, so the exists
            // check guards that same directory a second time.
            File cacheDirFile = new File(dataDirFile, "");
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdir();
            }

            return cacheDirFile.getAbsolutePath();
        } catch (Exception ex) {
            // Any failure, such as a null context, is printed and null is returned.
            ex.printStackTrace();
        }
        return null;
    }
}
