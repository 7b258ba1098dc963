/*
 * Receives download monitoring records, each addressed by module and point name: a full
 * DownloadStat, a success, a failure with error code and message, or a counted value.
 */
package com.taobao.downloader.inner;

import com.taobao.downloader.util.AppMonitor;

public interface IAppmonitor {
    void commitStat(String module, String pointName, AppMonitor.DownloadStat stat);

    void commitSuccess(String module, String pointName, String arg);

    void commitFail(String module, String pointName, String arg, String errorCode, String errorMsg);

    void commitCount(String module, String pointName, String arg, double value);

    void commitFail(String module, String pointName, String errorCode, String errorMsg);
}
