/*
 * Adds onInBackground, which the monitor's delayed check calls after the app moves to background,
 * unless an activity starts first.
 */
package com.ut.mini.module.appstatus;

/** 应用进入后台一段时间后收到回调的监听器 */
public interface ForegroundListener extends UTAppStatusCallbacks {

    void onInBackground();

}
