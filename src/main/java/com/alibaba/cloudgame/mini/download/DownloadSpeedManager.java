/*
 * Keeps one DownloadSpeedLimiter per download key and steps its cap through the values 256, 512,
 * 1024 and 2048. Index -1 is a near-paused level at a cap of 8. registerLimiter has to come first,
 * because setLimitRate does nothing for a key without a limiter. An unknown key reads as index -2:
 * increasing ignores it, while reducing treats it as level 0 or below. In test mode, a step shows
 * a toast with the current game stats from GameEvent280Manager. Stepping from -1 up to 0 may also
 * resume the download through DownloadManager. levelIndexes is a plain HashMap, while limiters is
 * a ConcurrentHashMap.
 */
package com.alibaba.cloudgame.mini.download;

import com.alibaba.cloudgame.mini.game.event.GameEvent280Manager;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.download.DownloadManager;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.ConvertUtils;
import com.alibaba.cloudgame.mini.utils.NetworkUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadSpeedManager {

    private static final String TAG = "limit- DownloadSpeedManager";

    private final ConcurrentHashMap<String, DownloadSpeedLimiter> limiters = new ConcurrentHashMap<>();

    /**
     * These values are passed to DownloadSpeedLimiter.setLimitRate, which converts each one to
     * bytes per millisecond.
     */
    private final int[] speedLevels = new int[]{256, 512, 1024, 2048};

    private final HashMap<String, Integer> levelIndexes = new HashMap<>();

    private static final class InstanceHolder {
        private static final DownloadSpeedManager INSTANCE = new DownloadSpeedManager();
    }

    public static DownloadSpeedManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DownloadSpeedManager() {

    }

    /**
     * Returns the key to index 0 (a cap of 256) without a toast or a resume, even when the key was
     * at the paused level.
     */
    public void resetSpeed(String key) {
        setLimitRate(key, speedLevels[0]);
        levelIndexes.put(key, 0);
    }

    public void registerLimiter(String key, DownloadSpeedLimiter limiter) {
        limiters.put(key, limiter);
        levelIndexes.put(key, 0);
    }

    public long getSpeed(String key) {
        DownloadSpeedLimiter limiter = getLimiter(key);
        if (limiter != null) {
            return limiter.getSpeed();
        }
        return 0;
    }

    public DownloadSpeedLimiter getLimiter(String key) {
        // The null-key check matters because ConcurrentHashMap rejects null keys on get.
        if (levelIndexes == null || key == null) {
            return null;
        }
        return limiters.get(key);
    }


    public void increaseDownloadSpeed(String key) {
        // -2 marks a key with no stored index. It fails both range checks below.
        int speedLevel = ConvertUtils.safeGetInt(levelIndexes.get(key), -2);
        TraceUtils.i(TAG, "try increaseDownloadSpeed, current speed index " + speedLevel);
        // Trace: index -1 becomes 0 (cap 256). Index 3 stays at 3, since 3 < 3 is false. The toast
        // shows one-based numbers, so a step from 0 to 1 reads "1->2".
        if (speedLevel >= -1 && speedLevel < speedLevels.length - 1) {
            int level = speedLevel + 1;
            TraceUtils.i(TAG, "increaseDownloadSpeed " + speedLevel + "->" + level);
            showSpeedChangeToast(true, level, Math.min(speedLevel + 2, speedLevels.length));
            setLimitRate(key, speedLevels[level]);
            levelIndexes.put(key, level);
            speedLevel = level;
        }

        // Leaving the paused level (-1) resumes the download when the network allows it
        if (speedLevel == 0) {
            // Without Wi-Fi or mobile-data download enabled, the cap rises but the download is not
            // resumed.
            if (NetworkUtils.isWifiConnected(ContextUtils.getApplication()) || ConfigUtils.isMobileNetDownloadEnable(ContextUtils.getApplication())) {
                showStatusToast(true);
                ServiceLocator.get(DownloadManager.class).resume(key);
            }
        }
    }

    public void reduceDownloadSpeed(String key) {
        int speedLevel = ConvertUtils.safeGetInt(levelIndexes.get(key), -2);
        TraceUtils.i(TAG, "try reduceDownloadSpeed, current level " + speedLevel);
        // Trace: index 2 becomes 1 with a cap of 512, and the toast reads "3->2".
        if (speedLevel > 0 && speedLevel <= speedLevels.length) {
            TraceUtils.i(TAG, "reduceDownloadSpeed " + speedLevel + "->" + (speedLevel - 1));
            showSpeedChangeToast(false, speedLevel + 1, speedLevel);
            setLimitRate(key, speedLevels[speedLevel - 1]);
            levelIndexes.put(key, speedLevel - 1);
        } else if (speedLevel <= 0) {
            showStatusToast(false);
            setLimitRate(key, 8);
            levelIndexes.put(key, -1);
        }
    }

    public void setLimitRate(String key, float limitRate) {
        DownloadSpeedLimiter limiter = getLimiter(key);
        if (limiter != null) {
            limiter.setLimitRate(limitRate);
        }
    }

    private void showSpeedChangeToast(boolean improved, int levelFrom, int levelTo) {
        // Outside test mode, no toast is shown. The text joins the average RTT, the FPS and the
        // stutter rate with the step direction and the level numbers.
        if (!ContextUtils.isTestMode()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append("rtt=").append(GameEvent280Manager.getInstance().getAvgRtt())
                .append(",帧率=").append(GameEvent280Manager.getInstance().getAvgFps())
                .append(",卡顿=").append(String.format("%.3f", GameEvent280Manager.getInstance().getStuckRate()))
                .append("\n数据").append(improved ? "达标" : "不达标").append(", ").append(improved ? "下载提速" : "下载降速")
                .append(", 档位").append(levelFrom).append("->").append(levelTo);
        ToastUtils.showLong(ContextUtils.getApplication(), text.toString());
    }

    private void showStatusToast(boolean isDataExcellent) {
        // Shown only in test mode. This toast announces a pause or a resume instead of a level
        // change.
        if (!ContextUtils.isTestMode()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append("rtt=").append(GameEvent280Manager.getInstance().getAvgRtt())
                .append(",帧率=").append(GameEvent280Manager.getInstance().getAvgFps())
                .append(",卡顿=").append(String.format("%.3f", GameEvent280Manager.getInstance().getStuckRate()))
                .append("\n数据").append(isDataExcellent ? "达标" : "不达标").append(", ").append(isDataExcellent ? "恢复下载" : "暂停下载");
        ToastUtils.showLong(ContextUtils.getApplication(), text.toString());
    }

}
