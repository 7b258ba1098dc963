package com.taobao.downloader.inner;

/**
 * Log sink installed through DLog.setInstance. Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
 */
public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    boolean isPrintLog(int level);

    boolean isValid();

    void setLogLevel(int level);
}
