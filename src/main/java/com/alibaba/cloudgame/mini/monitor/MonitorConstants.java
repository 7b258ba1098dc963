/*
 * Shared keys, event names and state values for monitor reporting.
 */
package com.alibaba.cloudgame.mini.monitor;

public class MonitorConstants {
    public static final String MICRO_GAME_TYPE = "microGame";
    /**
     * Chain type strings are passed as the first argument of the monitor event call: init events
     * use this one, and full-APK events use FULL_APK_CHAIN_TYPE.
     */
    public static final String CHAIN_TYPE_INIT = "0";
    public static final String FULL_APK_CHAIN_TYPE = "10";
    public static final String FULL_APK_TYPE = "fullApk";
    public static final String INIT_EVENT = "init";
    public static final String DOWNLOAD_EVENT = "download";
    public static final String START_EVENT = "start";
    public static final String STATE_KEY = "state";
    public static final String UPDATE_DIALOG_EVENT = "updateDialog";
    public static final String CHANGE_NET_EVENT = "changeNet";
    public static final String FULL_SPEED_DOWNLOAD_EVENT = "fullSpeedDownload";
    public static final String INIT_MICRO_GAME_EVENT = "initMicroGame";
    /**
     * Values for the state entry sent by reportSdkInit; only STATUS_0 is reported at once, and any
     * other value waits for the plan fetch first.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
}
