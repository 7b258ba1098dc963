/*
 * Adapts the downloader library's ILog interface to the app's log helpers, prefixing each tag with
 * "download-". Debug, info and both warn variants go to LogUtils.i, and verbose goes to
 * LogUtils.v. Both error variants go to TraceUtils.e with only the tag and message. Every level
 * reports as printable, the logger always reports itself valid, and setLogLevel leaves output
 * unchanged.
 */
package com.alibaba.cloudgame.mini.download;

import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.taobao.downloader.inner.ILog;

class DownloadLogger implements ILog {
    final MiniDownloadServiceImpl outer;

    DownloadLogger(MiniDownloadServiceImpl outer) {
        this.outer = outer;
    }

    @Override
    public void d(String tag, String msg) {
        LogUtils.i("download-" + tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        TraceUtils.e("download-" + tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        TraceUtils.e("download-" + tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        LogUtils.i("download-" + tag, msg);
    }

    @Override
    public boolean isPrintLog(int printLevel) {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setLogLevel(int logLevel) {
    }

    @Override
    public void v(String tag, String msg) {
        LogUtils.v("download-" + tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        LogUtils.i("download-" + tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        LogUtils.i("download-" + tag, msg);
    }
}
