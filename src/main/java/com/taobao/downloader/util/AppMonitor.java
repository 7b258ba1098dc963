/*
 * Static bridge that forwards statistics to an IAppmonitor installed through setInstance. When no
 * instance has been set, every commit call returns without recording anything.
 */
package com.taobao.downloader.util;

import com.taobao.downloader.inner.IAppmonitor;

/**
 * 外部监控工具
 */
public class AppMonitor {

    /**
     * Shared across all callers; replacing it redirects all later commits.
     */
    private static IAppmonitor instance;

    public static void commitStat(String module, String pointName, DownloadStat stat) {
        if (null != instance) {
            instance.commitStat(module, pointName, stat);
        }
    }

    public static void commitSuccess(String module, String pointName, String arg) {
        if (null != instance) {
            instance.commitSuccess(module, pointName, arg);
        }
    }

    /**
     * This overload passes an extra arg value to the monitor, while the four-argument variant
     * below omits it.
     */
    public static void commitFail(String module, String pointName, String arg, String errorCode, String errorMsg) {
        if (null != instance) {
            instance.commitFail(module, pointName, arg, errorCode, errorMsg);
        }
    }


    public static void commitCount(String module, String pointName, String arg, double val) {
        if (null != instance) {
            instance.commitCount(module, pointName, arg, val);
        }
    }

    public static void commitFail(String module, String pointName, String errorCode, String errorMsg) {
        if (null != instance) {
            instance.commitFail(module, pointName, errorCode, errorMsg);
        }
    }

    public static void setInstance(IAppmonitor instance) {
        AppMonitor.instance = instance;
    }

    /**
     * Plain record of one download's measurements, passed whole to commitStat.
     */
    public static class DownloadStat {
        public String  host;

        public long    totalTime;

        public long    flow;

        public boolean success;

        public String sizeRange;

        public double speed;

        public String biz;

        public String  url;

        public boolean https;
    }
}
