/*
 * Holds download progress in static fields, persists it to shared preferences and shuts the app
 * down. updateMemoryAndDiskProgress keeps the fields current and limits disk writes, and
 * getPreferenceProgressInfo restores them. exitGame writes the fields one last time before
 * destroying the core and ending the process.
 */
package com.alibaba.cloudgame.mini.utils;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.config.LaunchConfig;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.widget.CGDialogUtil;
import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

public class CGUtil {
    public static LaunchConfig launchConfig = new LaunchConfig();
    public static int defaultBitrate = 8000;

    public static String KEY_SHARED_PREFER_PROGRESS = "cg_progress";
    public static String KEY_SHARED_PREFER_PROGRESS_RECEIVED = "cg_progress_receive_size";
    public static String KEY_SHARED_PREFER_PROGRESS_TOTAL = "cg_progress_total_size";
    private static final String TAG = "CGUtil";

    /**
     * Progress is kept in memory between throttled saves, so these three fields can be newer than
     * the stored values until exitGame or the next save writes them.
     */
    public static long mReceiveSize = 0;
    public static long mTotalSize = 0;
    public static int mProgress = 0;
    /**
     * Starts at 0, so the first updateMemoryAndDiskProgress call always writes to disk.
     */
    private static long mLastSaveProgressTime = 0;

    /**
     * The progress is saved before destroy, so updates skipped by the five-second throttle are not
     * lost. System.exit runs 500 ms later on the main handler, after the destroy call has
     * returned.
     */
    public static void exitGame() {
        TraceUtils.e(TAG, "exitGame");
        long stage1Start = System.currentTimeMillis();
        CGDialogUtil.dismissLastDialog();
        savePreferenceProgressInfo(mProgress, mReceiveSize, mTotalSize);
        long stage1End = System.currentTimeMillis();
        LogUtils.i(TAG, LogMessageBuilder.start("stage1 use time =").append(stage1End - stage1Start).toString());
        AcgMiniGameCore.getInstance().destroy();
        long stage2Start = System.currentTimeMillis();
        // This difference covers only the AcgMiniGameCore destroy call, made between stage1End and
        // stage2Start.
        LogUtils.i(TAG, LogMessageBuilder.start("stage2 use time =").append(stage2Start - stage1End).toString());
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG,"System.exit(0)!!!");
                long stage2End = System.currentTimeMillis();
                LogUtils.i(TAG, LogMessageBuilder.start("stage3 use time =").append(stage2End - stage2Start).toString());
                System.exit(0);
            }
        },500);
    }

    /**
     * Keys that are absent restore as 0, so a first run starts from progress 0 with sizes 0.
     */
    public static void getPreferenceProgressInfo() {
        mProgress = SharedPreferencesUtil.getPreferenceInt(ContextUtils.getApplication(), KEY_SHARED_PREFER_PROGRESS, 0);
        mReceiveSize = SharedPreferencesUtil.getPreferenceLong(ContextUtils.getApplication(), KEY_SHARED_PREFER_PROGRESS_RECEIVED, 0);
        mTotalSize = SharedPreferencesUtil.getPreferenceLong(ContextUtils.getApplication(), KEY_SHARED_PREFER_PROGRESS_TOTAL, 0);
        TraceUtils.i(TAG, LogMessageBuilder.start("getPreferenceProgressInfo() called mProgress=").append(mProgress).append(" mReceiveSize=").append(mReceiveSize).append(" mTotalSize=").append(mTotalSize).toString());
    }

    public static void savePreferenceProgressInfo(int progress, long receiveSize, long totalSize) {
        SharedPreferencesUtil.savePreferenceInt(ContextUtils.getApplication(), KEY_SHARED_PREFER_PROGRESS, progress);
        SharedPreferencesUtil.savePreferenceLong(ContextUtils.getApplication(), KEY_SHARED_PREFER_PROGRESS_RECEIVED, receiveSize);
        SharedPreferencesUtil.savePreferenceLong(ContextUtils.getApplication(), KEY_SHARED_PREFER_PROGRESS_TOTAL, totalSize);
    }

    /**
     * Memory is always updated, but disk is written only if 5000 ms have passed since the last
     * save or progress reaches 100. For example, after a save at t=0, a call at t=3000 updates
     * memory only, and a call at t=5200 saves.
     */
    public static void updateMemoryAndDiskProgress(int progress, long receiveSize, long totalSize) {
        mProgress = progress;
        mReceiveSize = receiveSize;
        mTotalSize = totalSize;
        if (System.currentTimeMillis() - mLastSaveProgressTime >= 5000 || progress == 100) {
            savePreferenceProgressInfo(progress, receiveSize, totalSize);
            mLastSaveProgressTime = System.currentTimeMillis();
        }
    }
}
