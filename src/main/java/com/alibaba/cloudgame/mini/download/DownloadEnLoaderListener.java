/*
 * Bridges the downloader's IEnLoaderListener callbacks for one URL to the app's DownloadListener.
 * Each callback also writes shared state back onto the owning MiniDownloadServiceImpl: paused,
 * started, speedLimited, progress and a per-URL retry counter kept in progressMap. A null listener
 * is allowed, and every callback checks for it before forwarding. Completion and final failure
 * report a download event through MonitorManager, with a state code in monitorArgs, and then reset
 * the URL's counter to 0. An error first schedules resumes on the main thread before it counts as
 * final.
 */
package com.alibaba.cloudgame.mini.download;

import android.content.Context;

import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.monitor.NetworkMonitor;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.utils.ConvertUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.taobao.downloader.inner.IEnLoaderListener;

import java.util.Map;

class DownloadEnLoaderListener implements IEnLoaderListener {
    final DownloadListener listener;
    final Context context;
    /**
     * A raw map mutated in place by every report. Keys written earlier, such as code and message,
     * stay for later reports that do not overwrite them.
     */
    final Map monitorArgs;
    final String downloadUrl;
    final MiniDownloadServiceImpl service;
    /**
     * The last percentage reported at a ten-percent step. It starts at 0, so a 0% progress
     * callback is never reported or persisted.
     */
    private float lastProgress;

    DownloadEnLoaderListener(MiniDownloadServiceImpl outer, Map monitorArgs, DownloadListener listener, String downloadUrl, Context context) {
        this.service = outer;
        this.monitorArgs = monitorArgs;
        this.listener = listener;
        this.downloadUrl = downloadUrl;
        this.context = context;
    }

    @Override
    public void onCanceled() {
        TraceUtils.i("download-MiniDownloadServiceImpl", "download onCanceled");
        service.paused = true;
        if (listener != null) {
            listener.onCanceled();
        }
    }

    @Override
    public void onCompleted(boolean isCache, long fileSize, String path) {
        TraceUtils.i("download-MiniDownloadServiceImpl", "onCompleted: " + fileSize + "," + path);
        service.started = false;
        monitorArgs.put("state", 1);
        MonitorManager.getInstance().reportFullApkEvent("download", monitorArgs);
        if (listener != null) {
            listener.onFinish(path);
        }
        // Resetting the counter lets a later download of the same URL start its retries from zero.
        service.progressMap.put(downloadUrl, 0);
    }

    @Override
    public void onError(final int errorCode, String errorMsg) {
        TraceUtils.e("download-MiniDownloadServiceImpl", "download onError: " + errorCode + "," + errorMsg);
        service.paused = true;
        // progressMap holds the retry count for this URL, with 0 as the fallback when no entry
        // exists.
        final int count = ConvertUtils.safeGetInt(service.progressMap.get(downloadUrl), 0);
        // Retry up to three times, 5 seconds apart, while the network is up
        if (NetworkMonitor.getInstance().isNetworkConnected()) {
            final int retryCount = count + 1;
            // Trace: stored counts 0, 1 and 2 schedule retries 1, 2 and 3. At count 3 the code
            // falls through to the failure report. With no network, it fails at once without
            // retrying.
            if (count < 3) {
                ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TraceUtils.e("download-MiniDownloadServiceImpl", "download retry, count=" + retryCount);
                        // The count is stored only when the retry actually runs. An error arriving
                        // during the 5 s delay still reads the old count.
                        service.progressMap.put(downloadUrl, retryCount);
                        service.resume(downloadUrl);
                    }
                }, 5000);
                // Returning skips monitoring and listener.onError, so the listener only hears
                // about the final failure.
                return;
            }
        }
        TraceUtils.e("download-MiniDownloadServiceImpl", "download failed", errorCode + "", errorMsg);
        // State 2 marks a failed download. download_progress records the last percentage the
        // service held.
        monitorArgs.put("state", 2);
        monitorArgs.put("code", errorCode);
        monitorArgs.put("message", errorMsg);
        monitorArgs.put("download_progress", service.progress);
        MonitorManager.getInstance().reportFullApkEvent("download", monitorArgs);
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
        service.progressMap.put(downloadUrl, 0);

    }

    @Override
    public void onPaused(boolean isNetworkLimit) {
        TraceUtils.i("download-MiniDownloadServiceImpl", "download onPaused,isNetworkLimit=" + isNetworkLimit);
        service.paused = true;
        if (listener != null) {
            listener.onPaused(isNetworkLimit);
        }
    }

    @Override
    public void onProgress(long downloadSize, long totalSize) {
        // The total size is persisted once per service: the first callback with a positive total
        // sets speedLimited, and later callbacks skip this block.
        if (!service.speedLimited && totalSize > 0) {
            SharedPreferencesUtil.savePreferenceLong(context, "k_download_total_size", totalSize);
            service.speedLimited = true;
        }
        // The multiplication is done in long before the integer division. For example, 3 of 7
        // bytes gives 300 / 7 = 42.
        service.progress = (int) (100 * downloadSize / totalSize);
        int iProgress = service.progress;
        float fProgress = iProgress;
        // The report fires only on a multiple of ten that differs from the last one reported. A
        // sequence 10, 10, 11, 20 reports 10 and 20. The listener still gets every callback.
        if (fProgress != lastProgress && iProgress % 10 == 0) {
            lastProgress = fProgress;
            TraceUtils.i("download-MiniDownloadServiceImpl", "limit- onProgress " + iProgress + "%, " + downloadSize / 1024 / 1024 + "M");
            monitorArgs.put("state", 7);
            monitorArgs.put("download_progress", iProgress);
            MonitorManager.getInstance().reportFullApkEvent("download", monitorArgs);
            SharedPreferencesUtil.savePreferenceInt(context, "k_download_last_progress", iProgress);
        }
        if (listener != null) {
            listener.onProgress(service.progress, downloadSize, totalSize);
        }
    }

    @Override
    public void onStart() {
        TraceUtils.i("download-MiniDownloadServiceImpl", "download onStart");
        if (listener != null) {
            listener.onStart();
        }
    }
}
