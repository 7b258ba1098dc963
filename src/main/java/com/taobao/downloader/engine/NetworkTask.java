/*
 * Runs one download request and turns the engine's outcome into the request's final status. run
 * calls the listener's onStart, hands the request to a fresh LoaderEngine, then marks success,
 * pause/cancel or failure and calls finish; afterwards it reports a quality statistic for
 * completed or failed downloads. Tasks order themselves by their requests' own comparison.
 */
package com.taobao.downloader.engine;

import com.taobao.downloader.api.Request;
import com.taobao.downloader.impl.DownloadResponse;
import com.taobao.downloader.util.AppMonitor;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderException;
import com.taobao.downloader.util.LoaderUtil;

import java.net.URL;

public class NetworkTask implements Comparable<NetworkTask>, Runnable {

    private final Request request;

    public NetworkTask(Request request) {
        this.request = request;
    }

    /**
     * Compares the wrapped requests of this and the {@code other} {@code NetworkTask}.
     */
    public int compareRequest(NetworkTask other) {
        // The ordering of tasks is exactly the ordering of their requests.
        return request.compareTo(other.request);
    }

    @Override
    public int compareTo(NetworkTask other) {
        return compareRequest(other);
    }

    @Override
    public void run() {
        try {
            if (DLog.isPrintLog(1)) {
                DLog.d("NetworkTask", "run start", request.getSeq());
            }
            request.listener.onStart();
            LoaderEngine worker = new LoaderEngine();
            worker.performRequest(request);
            // A status still STARTED after the engine returns means no pause or cancel happened,
            // so the download counts as a success.
            if (request.getStatus() == Request.Status.STARTED) {
                AppMonitor.commitSuccess("download-sdk", "url_rate", request.url);
                AppMonitor.commitSuccess("download-sdk", "biz_rate", request.bizId);
                request.setStatus(Request.Status.COMPLETED);
                request.finish();// 成功情况
            } else if (request.getStatus() == Request.Status.PAUSED || request.getStatus() == Request.Status.CANCELED) {
                request.finish();// 取消或暂停情况
            }
            if (DLog.isPrintLog(1)) {
                DLog.d("NetworkTask", "run end", request.getSeq(), "status", request.getStatus());
            }
        } catch (LoaderException e) {
            e.printStackTrace();
            DLog.e("NetworkTask", "run fail", request.getSeq(), "errorCode", e.getErrorCode(), "errorMsg", e.getMessage());
            // NOTE 监控
            AppMonitor.commitFail("download-sdk", "url_rate", request.url, String.valueOf(e.getErrorCode()), e.getMessage());
            AppMonitor.commitFail("download-sdk", "biz_rate", request.bizId, String.valueOf(e.getErrorCode()), e.getMessage());
            DownloadResponse response = request.getResponse();
            // The engine error code, which may be an HTTP status, becomes the response error
            // code that Request.finish reports.
            response.errorCode = e.getErrorCode();
            response.errorMsg = e.getMessage();
            request.setStatus(Request.Status.FAILED);
            request.finish();// 异常失败情况
        }
        // 带宽评估加载点
        try {
            // Paused and canceled runs report no statistic.
            if (request.getStatus() == Request.Status.COMPLETED || request.getStatus() == Request.Status.FAILED) {
                AppMonitor.DownloadStat stat = new AppMonitor.DownloadStat();
                stat.url = request.url;
                // A URL that does not parse throws here, and the catch below drops the statistic
                // without a trace.
                URL oUrl = new URL(request.url);
                stat.host = oUrl.getHost();
                stat.https = (oUrl.getProtocol().equals("https"));
                stat.success = (request.getStatus() == Request.Status.COMPLETED ? true : false);
                stat.sizeRange = LoaderUtil.getSizeRange(request.getResponse().downloadSize);
                stat.biz = request.bizId;
                // An unknown download size of -1 counts as zero flow.
                stat.flow = (request.getResponse().downloadSize > 0 ? request.getResponse().downloadSize : 0);
                // Measured from when the request entered the queue, so the time spent waiting is
                // included.
                stat.totalTime = System.currentTimeMillis() - request.getEnterQueueTime();
                // Both values are cut to whole thousands before dividing, e.g. 5,000,000 bytes
                // over 10,000 ms gives 5000 / 10 = 500. A time under one second counts as one.
                stat.speed = (stat.flow / 1000) / Math.max(1, stat.totalTime / 1000);
                AppMonitor.commitStat("download-sdk", "quality", stat);
            }
        } catch (Throwable e) {
            // do nothing
        }
    }

}
