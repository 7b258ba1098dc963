/*
 * Downloads one request to a file in its cache directory, resuming from a per-request temp file
 * when ranges are allowed. performRequest drives a retry loop: each attempt prepares the directory
 * and temp file, calls getConnection to open the connection, send a Range header and size the
 * response, then saveData appends the body to the temp file while reporting progress. The finished
 * file is checked against the expected MD5 and size and renamed to its final name. The tempFile
 * field is shared state: performRequest must assign it before getConnection reads or deletes it.
 */
package com.taobao.downloader.engine;

import android.text.TextUtils;

import com.taobao.downloader.api.ReqQueueReceiver;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.impl.DefaultHurlNetConnection;
import com.taobao.downloader.impl.DownloadResponse;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.FileUtils;
import com.taobao.downloader.util.LoaderException;
import com.taobao.downloader.util.LoaderUtil;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Set;

public class LoaderEngine {

    /**
     * Size in bytes (32768) of the read buffer that each saveData call allocates; because it is
     * not final, a change affects later downloads.
     */
    public static int DEFAULT_BUFFER_SIZE = 1024 * 32;

    /**
     * Temp file of the current attempt, named from the request's unique key; getConnection may
     * delete it when the download cannot be resumed.
     */
    private File tempFile;

    LoaderEngine() {
    }

    /**
     * Returns normally on success or on pause/cancel, otherwise throws the exception of the last
     * attempt. Example: with retryCount 2 the check at the loop's end sees 0, 1, then 2, so three
     * attempts run before giving up.
     */
    @SuppressWarnings("resource")
    void performRequest(Request request) throws LoaderException {
        LoaderException lastException = null;
        int curRetryCount = 0;
        do {
            try {
                // Checked at the start of every attempt, so a pause or cancel between retries ends
                // the loop without an exception.
                if (checkStopOrCancel(request)) {
                    DLog.w("LoaderEngine", "performRequest break", request.getSeq());
                    return;
                }
                File sourceFile = new File(request.cachePath, request.name);
                // 下载之前应该把targetFile删除
                if (sourceFile.exists()) {
                    // An old target is removed first so the final rename does not meet an existing
                    // file and a stale file is not left looking current.
                    sourceFile.delete();
                }
                File targetFileFolder = new File(request.cachePath);
                if (targetFileFolder.exists()) {
                    if (!targetFileFolder.isDirectory()) {
                        DLog.w("LoaderEngine", "performRequest break", request.getSeq(), "reason",
                                "cachePath is not directory");
                        throw new LoaderException(-13, "cachePath is not directory");
                    }
                } else {
                    if (!targetFileFolder.mkdirs()) {
                        DLog.w("LoaderEngine", "performRequest break", request.getSeq(), "reason", "cachePath mkdirs fail");
                        throw new LoaderException(-13, "cachePath mkdirs fail");
                    }
                }
                // Hashing the unique key gives the same temp name on every attempt and every run
                // of this request, which is what lets a later attempt resume from the bytes
                // already saved.
                String tempFileName = Md5Util.computeMD5(request.getUniqueKey()) + ".temp";
                tempFile = new File(targetFileFolder, tempFileName);
                if (!tempFile.exists()) {
                    try {
                        // A creation failure is only logged; the file is tried again after
                        // getConnection, and opening it at the RandomAccessFile step fails with
                        // -10 if it still cannot be made.
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        DLog.w("LoaderEngine", "performRequest", "fail create tempFile");
                    }
                }
                INetConnection connection = null;
                RandomAccessFile rf = null;
                try {
                    if (DLog.isPrintLog(2)) {
                        DLog.i("LoaderEngine", "performRequest start", request.getSeq(), "curRetryCount", curRetryCount);
                    }
                    // connection
                    // NOTE 重试的时候应该重新进行continue区间的获取(取决于tempFile)
                    connection = getConnection(request);
                    // getConnection may have deleted the temp file (no range support, a 200 reply,
                    // a 416, or a temp already at the expected size), so it is recreated before
                    // being opened.
                    if (!tempFile.exists()) {
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e) {
                            DLog.w("LoaderEngine", "performRequest", null, "fail create tempFile");
                        }
                    }
                    try {
                        rf = new RandomAccessFile(tempFile, "rw");
                    } catch (FileNotFoundException e) {
                        throw new LoaderException(-10, e);
                    }
                    // Appends from the current end of the temp file and returns when the stream
                    // ends or the request is paused or cancelled.
                    saveData(request, connection, rf);
                    // A paused or cancelled download keeps its temp file so a later run can resume
                    // from it; no checks or rename happen.
                    if (request.checkIsPauseOrCancel()) {
                        return;
                    }
                    final String fileMD5 = Md5Util.computeFileMD5(tempFile);
                    final long fileSize = tempFile.length();
                    // A missing or empty temp file fails with -8, which the loop retries.
                    if (!(tempFile.exists() && tempFile.length() > 0)) {
                        DLog.w("LoaderEngine", "performRequest fail", request.getSeq(), "reason", "download file is empty.");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        throw new LoaderException(-8, "download file is empty");
                    }
                    boolean isEq = true;
                    // With no expected MD5, any digest is accepted.
                    if (!TextUtils.isEmpty(request.md5)) {
                        isEq = request.md5.equalsIgnoreCase(fileMD5);
                    }
                    // Size rule: a nonzero request.size must equal the file length. Otherwise,
                    // with auto check on, the total size computed in getConnection must match.
                    // Otherwise any size passes.
                    boolean isEqSize = (request.size != 0 ? request.size == fileSize : (request.isAutoCheckSize() ? (request
                            .getResponse().totalSize == fileSize) : true));
                    // On a mismatch the temp file is removed so the next attempt starts from byte
                    // zero instead of resuming bad data.
                    if (!(isEqSize && isEq)) {
                        DLog.w("LoaderEngine", "performRequest fail", request.getSeq(), "reason", "md5/size not match.",
                                "req.md5", request.md5, "res.md5", fileMD5, "req.size", request.size, "res.size", fileSize,
                                "res.contentLength", request.getResponse().downloadSize);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        throw new LoaderException(-11, "download file size or md5 not match");
                    }
                    // return result
                    DownloadResponse response = request.getResponse();
                    // The response now describes the whole file on disk, not only the bytes
                    // received in this attempt.
                    response.finishingSize = fileSize;
                    response.totalSize = fileSize;
                    response.md5 = fileMD5;
                    response.fromCache = false;
                    if (DLog.isPrintLog(2)) {
                        DLog.i("LoaderEngine", "performRequest success", request.getSeq(), "response", response);
                    }
                    /*
                     * 此时下载成功，可以安心的把tempFile改名为targetFile了
                     */
                    if (tempFile.renameTo(sourceFile)) {
                        return;
                    } else {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // When the rename fails the temp file is deleted, so a retry downloads
                        // everything again.
                        throw new LoaderException(-9, "temp file rename to target file");
                    }
                } catch (LoaderException e) {
                    DLog.w("LoaderEngine", "performRequest fail", request.getSeq(), e);
                    // Rethrown to the outer catch, which keeps it for the retry decision.
                    throw e;
                } catch (Throwable e) {
                    DLog.w("LoaderEngine", "performRequest fail", request.getSeq(), e);
                    // Any other failure, such as a runtime error from the connection, is wrapped
                    // with code -1 and so is retried.
                    throw new LoaderException(-1, e);
                } finally {
                    // Runs on every exit from the attempt, including the pause return, so the file
                    // handle and connection are released before a retry or before returning.
                    LoaderUtil.close(rf);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } catch (LoaderException e) {
                lastException = e;
            }
            // 文件空间不足或缓存目录异常时, 不能重试
            if (lastException.getErrorCode() == -12
                    || lastException.getErrorCode() == -13) {
                break;
            }
            if (curRetryCount++ >= request.retryPolicy.getRetryCount()) {
                break;
            }
            // The shared response is reset before the next attempt, which recomputes its sizes in
            // getConnection.
            request.getResponse().reset();
            try {
                // Fixed 500 ms pause between attempts; an interrupt only cuts it short.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        } while (true);
        throw lastException;
    }

    /**
     * Builds, opens and connects the connection, then validates the reply and fills the response's
     * downloadSize, finishingSize and totalSize. It reads and may delete tempFile, so
     * performRequest must set it first. Failures map to codes: -4 open, -5 body, -6 connect, -2
     * reading the status, -40 missing length, -12 too little space, and the status code itself for
     * other replies.
     */
    private INetConnection getConnection(Request request) throws LoaderException {
        INetConnection connection = null;
        // 1. new connection
        try {
            // Falls back to DefaultHurlNetConnection when the request's factory returns null or
            // throws.
            connection = request.netConnection.newInstance();
            if (connection == null) {
                DLog.w("LoaderEngine", "getConnection", request.getSeq(), "use default HurlNetConnection");
                connection = new DefaultHurlNetConnection();
            }
        } catch (Throwable e1) {
            DLog.w("LoaderEngine", "getConnection", request.getSeq(), e1);
            DLog.w("LoaderEngine", "getConnection", request.getSeq(), "use default HurlNetConnection");
            connection = new DefaultHurlNetConnection();
        }
        if (DLog.isPrintLog(0)) {
            DLog.v("LoaderEngine", "getConnection", request.getSeq(), "connection.type", connection.getClass().getSimpleName());
        }
        // 2. open connection
        try {
            // A null method is sent as GET.
            connection.openConnection((request.method == null ? Request.Method.GET.name() : request.method.name()), request.url,
                    request.retryPolicy.getConnectTimeout(), request.retryPolicy.getReadTimeout(), request.followRedirects);
        } catch (IOException e) {
            throw new LoaderException(-4, e);
        }
        // 3. add headers
        // 3.1 Range
        if (request.isSupportRange()) {
            long rangeStart = 0;
            // Example: 1000 bytes already in the temp file with size 5000 gives "bytes=1000-"; a
            // temp file of 5000 bytes or more is discarded and the range starts at 0.
            if (tempFile.exists()) {
                rangeStart = tempFile.length();
                // 临时文件已达到目标大小时, 删除并重新下载
                if (request.size != 0 && rangeStart >= request.size) {
                    tempFile.delete();
                    rangeStart = 0;
                }
            }
            // finishingSize starts at the resume offset so saveData's progress counts the bytes
            // already on disk.
            request.getResponse().finishingSize = rangeStart;
            String bytesStr = "bytes=" + rangeStart + "-";
            if (DLog.isPrintLog(2)) {
                DLog.i("LoaderEngine", "getConnection", request.getSeq(), "Range", bytesStr);
            }
            connection.addRequestProperty("Range", bytesStr);
        } else {
            DLog.w("LoaderEngine", "getConnection", request.getSeq(), "not need Range download");
            // Without range support a partial temp file cannot be continued, so it is dropped and
            // the body is written from the start.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        if (request.headers != null) {
            Set<String> keys = request.headers.keySet();
            for (String key : keys) {
                // Empty header names are skipped.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                connection.addRequestProperty(key, request.headers.get(key));
            }
        }
        // 4.setBody
        try {
            connection.setBody(request.bodyContentType, request.body);
        } catch (IOException e) {
            throw new LoaderException(-5, e);
        }
        // 5.connect
        try {
            connection.connect();
        } catch (IOException e) {
            throw new LoaderException(-6, e);
        }
        // 6.valid response code
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            throw new LoaderException(-2, e);
        }
        if (DLog.isPrintLog(1)) {
            DLog.d("LoaderEngine", "getConnection", request.getSeq(), "responseCode", responseCode);
        }
        // 206 means the server honoured the Range header, so the temp file is kept and appended
        // to.
        if (responseCode == 206) {
            if (DLog.isPrintLog(1)) {
                DLog.d("LoaderEngine", "getConnection", request.getSeq(), "support Range download");
            }
            // donothing
        } else if (responseCode == 200) {
            // A 200 carries the whole body, so the partial temp file is dropped, progress restarts
            // at 0, and range support is turned off on the request itself, which also affects
            // later retries.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            request.getResponse().finishingSize = 0;
            if (request.isSupportRange()) {
                DLog.w("LoaderEngine", "getConnection", request.getSeq(), "not support Range download");
            }
            request.setSupportRange(false);
        } else {
            // A 416 deletes the temp file so the next attempt starts from 0; every other status,
            // such as 404, fails with that status as its error code.
            if (responseCode == 416 && tempFile.exists()) {
                tempFile.delete();
            }
            throw new LoaderException(responseCode, "connection responseCode error:" + responseCode);
        }
        // 7. valid Content-Length Or Content-Range
        String contentLengthStr = connection.getHeaderField("Content-Length");
        // Content-Length is required only with auto size check on, because that check compares the
        // file against the totalSize computed here.
        if (TextUtils.isEmpty(contentLengthStr) && request.isAutoCheckSize()) {
            throw new LoaderException(-40, "not exist Content-Length");
        }
        // 转Long
        long contentLength = -1;
        // A non-numeric or out-of-range value leaves contentLength at -1.
        if (!TextUtils.isEmpty(contentLengthStr) && TextUtils.isDigitsOnly(contentLengthStr)) {
            try {
                contentLength = Long.valueOf(contentLengthStr);
            } catch (Exception e) {
                // do nothing
            }
        }
        request.getResponse().downloadSize = contentLength;
        String contentRangeStr = connection.getHeaderField("Content-Range");
        if (DLog.isPrintLog(1)) {
            DLog.d("LoaderEngine", "getConnection", request.getSeq(), "Content-Length", contentLengthStr, "Content-Range",
                    contentRangeStr);
        }
        String contentEncodingStr = connection.getHeaderField("Content-Encoding");
        if ("gzip".equals(contentEncodingStr)) {
            DLog.w("LoaderEngine", "getConnection", request.getSeq(), "final zip file as Content-Encoding=gzip");
        }
        // 8.valid sdcard space
        if (contentLength <= 0) {
            String encodingStr = connection.getHeaderField("Transfer-Encoding");
            String content_encodingStr = connection.getHeaderField("Content-Encoding");
            if (DLog.isPrintLog(1)) {
                DLog.d("LoaderEngine", "getConnection perhaps already auto handle gzip, no onProgress callback.",
                        request.getSeq(), "Transfer-Encoding", encodingStr, "Content-Encoding", content_encodingStr);
            }
        } else if (contentLength > FileUtils.getFreeSpaceBytes(request.cachePath)) {
            throw new LoaderException(-12, "connection Content-Length:" + contentLength);
        }
        // 9. 填充Response
        DownloadResponse response = request.getResponse();
        // Example: resuming at 1000 with Content-Length 4000 gives totalSize 5000. Without a range
        // or with an unknown length, totalSize is the length itself, possibly -1, which turns off
        // progress callbacks in saveData.
        if (request.isSupportRange() && contentLength >= 0) {
            response.totalSize = response.finishingSize + contentLength;
        } else {
            response.totalSize = contentLength;
        }
        return connection;
    }

    /**
     * @param request
     * @return true 将取消掉这次请求,不抛异常
     */
    private boolean checkStopOrCancel(Request request) {
        // A Wi-Fi-only request on a mobile network is marked network-limited and paused before the
        // pause/cancel check.
        if (request.network == Request.Network.WIFI && ReqQueueReceiver.curNetwork == Request.Network.MOBILE) {
            DLog.w("LoaderEngine", "checkReqStopOrCancel not allow in illegal network", request.getSeq(), "curNetwork",
                    ReqQueueReceiver.curNetwork, "request.network", request.network);
            // 设置等待网络状态
            request.setIsNetworkLimit(true);
            request.setStatus(Request.Status.PAUSED);
        }
        if (request.checkIsPauseOrCancel()) {
            return true;
        }
        return false;
    }

    /**
     * 读取流信息到文件
     *
     * @throws LoaderException
     */
    private void saveData(Request request, INetConnection connection, RandomAccessFile rf) throws LoaderException {
        FileChannel channel = null;
        try {
            // Positioning at the end of the file makes new bytes follow those kept from earlier
            // attempts.
            channel = rf.getChannel();
            channel.position(rf.length());
            int readSize = -1;
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            while (!checkStopOrCancel(request)) {
                readSize = connection.read(buffer);
                // -100 from the connection marks an upstream read pause; the loop keeps polling
                // instead of ending.
                if (readSize == -100) {
                    // 读取上游标记暂停
                    DLog.w("LoaderEngine", "bwe- read pause", request.getSeq());
                    continue;
                } else if (readSize <= 0) {
                    // Any other zero or negative count is the end of the stream and a normal
                    // return.
                    return;
                }
                channel.write(ByteBuffer.wrap(buffer, 0, readSize));
                // Progress is reported only with a known positive total; finishingSize grows from
                // the resume offset set in getConnection.
                if (request.getResponse().totalSize > 0) {
                    request.getResponse().finishingSize += readSize;
                    request.listener.onProgress(request.getResponse().finishingSize, request.getResponse().totalSize);
                }
            }
            // 走到这里均为异常结束
            DLog.w("LoaderEngine", "saveData break", request.getSeq());
        } catch (IOException e) {
            // Positioning or write failures map to -7, which is retried.
            throw new LoaderException(-7, e);
        } finally {
            LoaderUtil.close(channel);
        }
    }

}
