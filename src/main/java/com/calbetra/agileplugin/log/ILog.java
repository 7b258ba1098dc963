package com.calbetra.agileplugin.log;

/**
 * Log output the host can set with AgilePluginManager.setLogout.
 */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
