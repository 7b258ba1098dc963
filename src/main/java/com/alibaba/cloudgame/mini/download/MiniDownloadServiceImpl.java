/*
 * Runs one APK download through the DLFactory request queue and offers stop, resume, status,
 * byte-count and speed-limit controls keyed by URL. download() registers a DownloadSpeedLimiter,
 * builds a Request that reads through MiniNetConnection, stores it in requests and queues it, then
 * opens bweAssign in SmartDownloadManager. The later calls look that Request up by URL. The
 * started and paused flags decide whether stop and resume act, and lastStopTime keeps each resume
 * at least 500 ms after the last stop by posting a delayed task to the main handler. Each step
 * reports a numbered state, with the URL and progress, to MonitorManager.
 */
package com.alibaba.cloudgame.mini.download;

import android.content.ContextWrapper;
import android.os.SystemClock;

import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.game.event.GameEvent280Manager;
import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.MiniRunnable;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.protocol.download.DownloadManager;
import com.alibaba.cloudgame.mini.protocol.download.DownloadStatus;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.NetworkUtils;
import com.alibaba.cloudgame.mini.utils.StringUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.mini.utils.UpdateUtils;
import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiniDownloadServiceImpl implements DownloadManager {
    private static final String TAG = "download-MiniDownloadServiceImpl";

    // stop与resume之间的最小间隔
    private static final long RESUME_DELAY_MS = 500;

    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Requests keyed by URL. Only download() fills this map, so stop, resume and getStatus find
     * nothing for a URL that was never downloaded.
     */
    private final Map<String, Request> requests = new ConcurrentHashMap<>();

    /**
     * Per-URL progress. The already-complete path in download() resets the URL's entry to 0.
     */
    final Map<String, Integer> progressMap = new ConcurrentHashMap<>();

    /**
     * Set once download() has queued a Request. While it is true, further download() calls are
     * ignored; while it is false, stop and resume do nothing.
     */
    volatile boolean started = false;

    /**
     * Three states: null before any download, false after download() or a resume that found its
     * Request, and true after a stop that found its Request. Stop skips only on true, and resume
     * skips only on false.
     */
    volatile Boolean paused = null;

    /**
     * Progress sent with every monitor event. download() loads it from k_download_last_progress,
     * which a stop during destroy writes.
     */
    volatile int progress = 0;
    volatile boolean speedLimited = false;

    // 因限速为0而停止下载，限速恢复大于0时自动继续下载
    private volatile boolean pausedBySpeed = false;

    /**
     * Routes downloader logging to DownloadLogger, but only in test mode.
     */
    private void setupLogger() {
        if (!ContextUtils.isTestMode()) {
            return;
        }
        DLog.setInstance(new DownloadLogger(this));
    }

    /**
     * A single reusable delayed resume. setParam keeps the latest URL, and resume removes any
     * pending copy before posting, so at most one is queued. Its run calls doResume directly and
     * skips the started and paused checks; a stop in between removes it instead.
     */
    private final MiniRunnable resumeTask = new MiniRunnable() {
        private String downloadUrl;

        @Override
        public void run() {
            doResume(downloadUrl);
        }

        @Override
        public MiniRunnable setParam(String... params) {
            if (params != null) {
                downloadUrl = params[0];
            }
            return this;
        }
    };

    /**
     * elapsedRealtime of the last stop that found a Request. It starts at 0, so the first resume
     * runs at once.
     */
    private long lastStopTime;

    /**
     * Does not stop the request. It sets the URL's limit rate to 0 and clears the game event's
     * speed-limit flag. It resumes only if a download has started and either WiFi is connected or
     * mobile download is allowed. Last, it sets limitVideo to true.
     */
    @Override
    public void pause(final String downloadUrl) {
        TraceUtils.i(TAG, "fullSpeedDownload");
        DownloadSpeedManager.getInstance().setLimitRate(downloadUrl, 0);
        GameEvent280Manager.getInstance().setDownloadSpeedLimit(false);
        if (started
                && (NetworkUtils.isWifiConnected(ContextUtils.getApplication())  // 非WiFi环境需要允许移动网络下载
                || ConfigUtils.isMobileNetDownloadEnable(ContextUtils.getApplication()))) {
            resume(downloadUrl);
        }
        SmartDownloadManager.getInstance().setLimitVideo(true);
    }

    /**
     * Shared stop path for cancel and a zero speed limit. closeBWESheet decides whether bweAssign
     * is closed afterwards.
     */
    private void stopDownloadInternal(final String downloadUrl, boolean closeBWESheet) {
        TraceUtils.i(TAG, "stopDownload");
        ThreadUtils.getMainHandler().removeCallbacks(resumeTask); // 缓冲时间内的不再处理
        if (!started) {
            TraceUtils.i(TAG, "stopDownload ignore,download not start");
            return;
        }

        if (paused != null && paused) {
            LogUtils.i(TAG, "stopDownload ignore,already stop");
            return;
        }
        if (StringUtils.isBlank(downloadUrl)) {
            TraceUtils.e(TAG, "stopDownload failed,downloadUrl null!");
            return;
        }

        // State 5 marks a stop while MiniFullApkManager is destroying, and its progress is saved
        // so the next download() starts from it. Any other stop reports state 3.
        Map<String, Object> args = new HashMap<>();
        args.put("download_url", downloadUrl);
        if (MiniFullApkManager.getInstance().isDestroying()) {
            args.put("state", 5);
            // 保存停止前的进度
            SharedPreferencesUtil.savePreferenceInt(ContextUtils.getApplication(), "k_download_last_progress", progress);
        } else {
            args.put("state", 3);
        }
        args.put("download_progress", progress);
        MonitorManager.getInstance().reportFullApkEvent("download", args);

        // paused and lastStopTime change only when a Request exists. A stop for an unknown URL
        // still reports its monitor event.
        Request downloadRequest = requests.get(downloadUrl);
        if (downloadRequest != null) {
            TraceUtils.i(TAG, "downloadRequest stop,curState=" + downloadRequest.getStatus());
            downloadRequest.stop();
            paused = true;
            lastStopTime = SystemClock.elapsedRealtime();
        }
        if (closeBWESheet) {
            SmartDownloadManager.getInstance().closeBweAssign();
        }
    }

    @Override
    public void resume(final String downloadUrl) {
        TraceUtils.i(TAG, "resumeDownload");

        if (!started) {
            TraceUtils.i(TAG, "resumeDownload ignore,download not start");
            return;
        }
        if (paused != null && !paused) {
            LogUtils.i(TAG, "resumeDownload ignore,already resume");
            return;
        }

        if (StringUtils.isBlank(downloadUrl)) {
            TraceUtils.e(TAG, "resumeDownload failed,downloadUrl null");
            return;
        }

        // 间隔时间最小500ms
        long couldResume = SystemClock.elapsedRealtime() - lastStopTime;
        if (couldResume > RESUME_DELAY_MS) {
            doResume(downloadUrl);
        } else {
            couldResume = RESUME_DELAY_MS - couldResume;
            TraceUtils.i(TAG, "postDelayed resumeDownload " + couldResume);
            ThreadUtils.getMainHandler().removeCallbacks(resumeTask);
            resumeTask.setParam(downloadUrl);
            ThreadUtils.getMainHandler().postDelayed(resumeTask, couldResume);
        }
    }

    /**
     * Always reports state 4 and always opens bweAssign. paused becomes false only when the URL
     * has a Request.
     */
    private void doResume(String downloadUrl) {
        Map<String, Object> args = new HashMap<>();
        args.put("download_url", downloadUrl);
        args.put("state", 4);
        args.put("download_progress", progress);
        MonitorManager.getInstance().reportFullApkEvent("download", args);

        Request downloadRequest = requests.get(downloadUrl);
        if (downloadRequest != null) {
            TraceUtils.i(TAG, "downloadRequest resume,curState=" + downloadRequest.getStatus());
            downloadRequest.resume();
            paused = false;
        }
        SmartDownloadManager.getInstance().openBweAssign();
    }

    @Override
    public DownloadStatus getStatus(final String downloadUrl) {
        // A blank URL reads as FAILED.
        if (StringUtils.isBlank(downloadUrl)) {
            TraceUtils.e(TAG, "getDownloadStatus failed, downloadUrl null!");
            return DownloadStatus.FAILED;
        }
        Request downloadRequest = requests.get(downloadUrl);
        if (downloadRequest != null) {
            Request.Status status = downloadRequest.getStatus();
            if (status == Request.Status.CANCELED) {
                return DownloadStatus.CANCELED;
            }
            if (status == Request.Status.COMPLETED) {
                return DownloadStatus.COMPLETED;
            }
            if (status == Request.Status.STARTED) {
                return DownloadStatus.STARTED;
            }
            else if (status == Request.Status.PAUSED) {
                return DownloadStatus.PAUSED;
            }
            else if (status == Request.Status.FAILED) {
                return DownloadStatus.FAILED;
            }
        }
        // A URL with no Request, or a status not matched above, reads as STARTED.
        return DownloadStatus.STARTED;
    }

    /**
     * Returns the length of the URL's temp file in the APK store dir; a blank URL gives 0.
     */
    @Override
    public long getDownloadedBytes(String downloadUrl) {
        if (StringUtils.isBlank(downloadUrl)) {
            TraceUtils.e(TAG, "getDownloadSpeed failed, downloadUrl null!");
            return 0;
        }
        final ContextWrapper application = ContextUtils.getApplication();
        final String cachePath = UpdateUtils.getApkStoreDir(application);
        final String fileName = UpdateUtils.getApkFileName();
        // Uses the same name formula as download(), so it measures that temp file. File.length
        // gives 0 when the file is missing.
        final File tempFile = new File(cachePath, Md5Util.computeMD5(downloadUrl + " " + fileName + " " + cachePath)
                + ".temp");
        return tempFile.length();
    }

    @Override
    public void cancel(final String downloadUrl) {
        // 主动停止下载，需要取消第三方流
        stopDownloadInternal(downloadUrl, true);
    }

    @Override
    public void download(final String downloadUrl, final DownloadListener listener) {

        TraceUtils.e(TAG, "startDownload " + downloadUrl);

        // One download per instance. Any URL is refused while started is set.
        if (started) {
            TraceUtils.e(TAG, "startDownload ignore, already stared!");
            return;
        }

        if (StringUtils.isBlank(downloadUrl)) {
            TraceUtils.e(TAG, "startDownload failed", "-1000", "downloadUrl null");
            // A blank URL is reported to the listener as -1000, and started stays false.
            if (listener != null) {
                listener.onError(-1000, "downloadUrl null");
            }
            return;
        }

        setupLogger();

        final ContextWrapper application = ContextUtils.getApplication();
        // The queue is set up on first use, and only when an application context exists.
        if (DLFactory.getInstance().getRequestQueue() == null) {
            TraceUtils.e(TAG, "DLFactory not init, do it");
            if (application != null && application.getApplicationContext() != null) {
                DLFactory.getInstance().init(application,
                        new QueueConfig.Build()
                                .build());
            }
        }
        final String cachePath = UpdateUtils.getApkStoreDir(application);
        final String fileName = UpdateUtils.getApkFileName();
        final File tempFile = new File(cachePath, Md5Util.computeMD5(downloadUrl + " " + fileName + " " + cachePath)
                + ".temp");
        final Map<String, Object> args = new HashMap<>();
        args.put("download_url", downloadUrl);

        // State 6 when a temp file from an earlier run exists, else state 0.
        if (tempFile.exists()) {
            args.put("state", 6); // 继续下载
        } else {
            args.put("state", 0); // 开始下载
        }

        progress = SharedPreferencesUtil.getPreferenceInt(application, "k_download_last_progress", 0);
        args.put("download_progress", progress);

        final long totalSize = SharedPreferencesUtil.getPreferenceLong(application, "k_download_total_size", 0);
        // If a saved total size is already reached by the temp file, the file is renamed on a
        // worker thread and reported as state 1 at 100. onFinish receives the APK path, and
        // started is never set on this path.
        if (totalSize > 0 && tempFile.exists() && tempFile.length() >= totalSize) {
            TraceUtils.e(TAG, "startDownload ignored, tempFile size exceed totalSize");
            // The args map is shared with this task, which overwrites state and progress before
            // reporting.
            ThreadUtils.submit(new Runnable() {
                @Override
                public void run() {

                    // 将temp改为正式文件
                    File finalFile = new File(cachePath, fileName);
                    // Deletes any old APK so the rename has no existing target.
                    if (finalFile.exists()) {
                        finalFile.delete();
                    }
                    tempFile.renameTo(finalFile);

                    args.put("state", 1);
                    args.put("download_progress", 100);
                    MonitorManager.getInstance().reportFullApkEvent("download", args);

                    TraceUtils.i(TAG, "startDownload onFinish");
                    if (listener != null) {
                        listener.onFinish(finalFile.getAbsolutePath());
                    }

                    started = false;
                    progressMap.put(downloadUrl, 0);
                }
            });
            return;
        }

        // The limiter is registered before the Request is built and queued, so
        // MiniNetConnection.openConnection can find it by URL.
        DownloadSpeedManager.getInstance().registerLimiter(downloadUrl, new DownloadSpeedLimiter());
        Request downloadRequest = new Request.Build().setUrl(downloadUrl).setCachePath(UpdateUtils.getApkStoreDir(application)).setName(UpdateUtils.getApkFileName())
                .setListener(new DownloadEnLoaderListener(this, args, listener, downloadUrl, application))
                .build();

        // Makes the downloader read through MiniNetConnection, which counts bytes for the limiter.
        downloadRequest.netConnection = MiniNetConnection.class;
        // Stored before queueing so stop, resume and status can reach the Request at once.
        requests.put(downloadUrl, downloadRequest);

        MonitorManager.getInstance().reportFullApkEvent("download", args);
        // The Request is queued only when a queue exists, but started and paused are set either
        // way.
        if (DLFactory.getInstance().getRequestQueue() != null) {
            DLFactory.getInstance().getRequestQueue().add(downloadRequest);
        }
        started = true;
        paused = false;
        SmartDownloadManager.getInstance().openBweAssign();
    }

    @Override
    public void setSpeedLimit(final String downloadUrl, float speed) {
        // Negative speeds and blank URLs are ignored.
        if (StringUtils.isBlank(downloadUrl) || speed < 0) {
            LogUtils.e(TAG, "setDownloadSpeed ignore, downloadUrl or speed invalid!");
            return;
        }

        // Example: setSpeedLimit(url, 0) stops the download and keeps bweAssign open. A later
        // setSpeedLimit(url, 1.5f) sets the rate to 1.5 and resumes, subject to the 500 ms gap.
        if (speed == 0) {
            // 限速为0时停止下载，不取消第三方流
            stopDownloadInternal(downloadUrl, false);
            // Set even when the stop was ignored, so the next positive speed still calls resume.
            pausedBySpeed = true;
        } else {
            DownloadSpeedManager.getInstance().setLimitRate(downloadUrl, speed);
            // 此前因限速为0而停止时，自动继续下载
            if (pausedBySpeed) {
                resume(downloadUrl);
                pausedBySpeed = false;
            }
        }
    }
}
