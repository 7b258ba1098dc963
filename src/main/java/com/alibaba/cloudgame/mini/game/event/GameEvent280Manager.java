/*
 * Collects streaming quality samples from key/value game events into a rolling window. Once more
 * than 10 seconds have passed, it turns them into an average RTT, an average FPS and a stuck rate.
 * While the full APK download runs without smart download and speed limiting is on, these figures
 * decide whether DownloadSpeedManager raises or lowers the download speed. An RTT sample above the
 * baseline schedules a delayed poor-network toast on the main thread, and a later normal sample
 * cancels it. Listeners receive each event after the counters are updated, and then reportStats
 * checks whether the window has closed.
 */
package com.alibaba.cloudgame.mini.game.event;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.config.PoorNetToastConfig;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.download.DownloadSpeedManager;
import com.alibaba.cloudgame.mini.download.SmartDownloadManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.state.constant.DownloadStatus;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.ConvertUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GameEvent280Manager {
  private static final String TAG = "GameEvent280Manager";

  private static final int FPS_THRESHOLD = 30;
  private static final int HIGH_FPS = 60;
  /**
   * 卡顿率阈值
   */
  public static final float STUCK_RATE_THRESHOLD = 0.04f;
  /**
   * 统计窗口时长
   */
  private static final long REPORT_INTERVAL_MS = 10 * 1000L;
  /**
   * rtt阈值
   */
  private static final int RTT_THRESHOLD_MS = 80;
  private static final long NETWORK_IDLE_TIMEOUT_MS = 60 * 1000;

  /**
   * Start of the 60-second bandwidth window, kept apart from the report window. The value is 0
   * until the first bandwidth sample.
   */
  private long windowStartMs;
  /**
   * Start of the current report window in elapsedRealtime milliseconds. A value of 0 means not
   * started yet.
   */
  private long lastReportTime = 0;
  private int rttSum = 0;
  private int rttCount = 0;
  private int avgRtt = 0; // 统计窗口内平均rtt
  private int defaultFps = 0; // 默认帧率
  private int fpsSum = 0;
  private int fpsCount = 0;
  private int avgFps = 0; // 统计窗口内平均帧率
  /**
   * Sum of the stuck durations received in this window. It is divided by the window length in
   * milliseconds to give stuckRate.
   */
  private long stuckTimeSum = 0;
  private float stuckRate = 0f;
  /**
   * The bandwidth sums are cleared only by resetBandwidthIfExpired, not by the 10-second reset.
   */
  private long bandwidthSum = 0; // 下行带宽
  private long bandwidthCount = 0; // 带宽数据计数
  /**
   * Starts from the minigame_download_speed_limit boolean resource when the application and its
   * resources are available; otherwise it is false.
   */
  public boolean downloadSpeedLimit;
  /**
   * Supplies the RTT baseline, the check delay, the minimum gap between toasts and the two tip
   * texts.
   */
  private PoorNetToastConfig toastConfig = new PoorNetToastConfig();
  private long lastToastTime = 0;
  /**
   * True while toastRunnable is posted and has not yet run or been removed. This keeps at most one
   * toast pending at a time.
   */
  private boolean toastScheduled = false;

  /**
   * Bound to the main looper, so the toast runs on the UI thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private Runnable toastRunnable = new Runnable() {
    @Override
    public void run() {
      // The toast is shown only when the game is PLAYING and the app is in the foreground. It is
      // suppressed when the download status is NORMAL and a full APK download is running.
      if ((StateManager.getInstance().getDownloadStatus() != DownloadStatus.NORMAL
        || !MiniFullApkManager.getInstance().isFullDownloading())
        && !ContextUtils.isBackground()
        && StateManager.getInstance().getGameStage() == GameStage.PLAYING) {
        // When input is idle, the automatic-bitrate tip is shown; otherwise the specified-bitrate
        // tip is shown.
        ToastUtils.showLong(CloudGameManager.getInstance().isInputIdle()? toastConfig.automaticBitrateTips : toastConfig.specifiedBitrateTips);
        lastToastTime = SystemClock.elapsedRealtime();
        TraceUtils.i(TAG, "网络不佳toast提示");
      }
      // Cleared whether or not a toast was shown, so the next high RTT sample can schedule another
      // one.
      toastScheduled = false;
    }
  };
  /**
   * addListener keeps this list free of duplicates, and listeners are notified in the order they
   * were added.
   */
  private final List<GameEvent280Listener> listeners = new ArrayList<>();

  private GameEvent280Manager() {
    if (ContextUtils.getApplication() != null &&
      ContextUtils.getApplication().getResources() != null) {
      downloadSpeedLimit = ContextUtils.getApplication().getResources().getBoolean(R
        .bool.minigame_download_speed_limit);
    }
  }

  public static GameEvent280Manager getInstance() {
    return GameEvent280ManagerHolder.INSTANCE;
  }

  /**
   * A value of 0 or less is replaced from resources the next time the FPS threshold is computed.
   */
  public void setDefaultFps(int defaultFps) {
    TraceUtils.i(TAG, "set game defaultFps: " + defaultFps);
    this.defaultFps = defaultFps;
  }

  public void handleGameEvent280(String key, String value) {
    // A null key is dropped before the listeners or the statistics run.
    if (key == null) {
      return;
    }
    switch (key) {
      // This key carries a JSON object. Its netWorkDelay, renderFps and bandWidth fields feed the
      // RTT, FPS and bandwidth sums together.
      case "2809000":
        try {
          JSONObject jsonObject = JSON.parseObject(value);
          // A missing field throws when it is unboxed, which ends this sample there. Any sums
          // already updated stay counted.
          int rtt = jsonObject.getInteger("netWorkDelay");
          handleNetworkDelay(rtt);
          rttSum += rtt;
          rttCount++;

          int fps = jsonObject.getInteger("renderFps");
          fpsSum += fps;
          fpsCount++;

          long bandwidth = jsonObject.getLong("bandWidth");
          bandwidthSum += bandwidth;
          bandwidthCount++;
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      // Each single-value key adds one sample: 2801020 to FPS, 2801030 to RTT, 2801031 to
      // bandwidth and 2801050 to stuck time.
      case "2801020":
        fpsSum += ConvertUtils.toInt(value);
        fpsCount++;
        break;
      case "2801030":
        handleNetworkDelay(ConvertUtils.toInt(value));
        rttSum += ConvertUtils.toInt(value);
        rttCount++;
        break;
      case "2801031":
        bandwidthSum += ConvertUtils.toLong(value);
        bandwidthCount++;
        // Runs after the new sample is added, so a sample arriving once 60 seconds have passed is
        // cleared along with the rest.
        resetBandwidthIfExpired();
        break;
      case "2801050":
        stuckTimeSum += ConvertUtils.toLong(value);
        break;
      default:
        break;
    }
    // Listeners see every non-null key, including keys not matched above.
    for (GameEvent280Listener listener : listeners) {
      listener.onGameEvent280(key, value);
    }
    // Every event is also a chance to close the window, so the averages update only while events
    // keep arriving.
    reportStats();
  }

  public void reportStats() {

    long now = SystemClock.elapsedRealtime();
    // The first call only starts the window; delta is then 0.
    if (lastReportTime <= 0) {
      lastReportTime = now;
    }
    long delta = now - lastReportTime;
    // The window closes once more than 10,000 ms have passed. For example, events at 0 ms and
    // 10,400 ms close a 10,400 ms window.
    if (delta > REPORT_INTERVAL_MS) {
      avgRtt = 0;
      if (rttCount > 0) {
        // Integer division. For example, an rttSum of 250 over 3 samples gives 83.
        avgRtt = rttSum / rttCount;
      }

      avgFps = 0;
      if (fpsCount > 0) {
        avgFps = fpsSum / fpsCount;
      }

      // Stuck time is divided by the actual window length. For example, 500 ms of stuck time over
      // 12,500 ms gives 0.04.
      stuckRate = (float) stuckTimeSum / delta;

      TraceUtils.i(TAG, "rtt=" + avgRtt + ",fps=" + avgFps + ",stuckRate=" + stuckRate);
      // The speed is adjusted only while the full APK download has started and smart download is
      // off.
      if (MiniFullApkManager.getInstance().isDownloadStared() && !SmartDownloadManager.getInstance().isEnabled()) {
        TraceUtils.i(TAG, "download speed, limit=" + isDownloadSpeedLimit() + ", " + DownloadSpeedManager.getInstance().getSpeed(MiniFullApkManager.getInstance().getFullApkDownloadUrl()) + "KB/s");
        if (isDownloadSpeedLimit()) { // 网络恶化限制下载速度，逐渐恢复
          // Good and bad are not exact opposites: with avgRtt 0, neither holds and the speed is
          // left unchanged.
          if (isPerformanceGood(avgRtt, avgFps, stuckRate)) {
            TraceUtils.i(TAG, "game performance good");
            DownloadSpeedManager.getInstance().increaseDownloadSpeed(MiniFullApkManager.getInstance().getFullApkDownloadUrl());
          } else if (isPerformanceBad(avgRtt, avgFps, stuckRate)) {
            TraceUtils.i(TAG, "game performance bad");
            DownloadSpeedManager.getInstance().reduceDownloadSpeed(MiniFullApkManager.getInstance().getFullApkDownloadUrl());
          }
        }
      }
      // 重置
      lastReportTime = now;
      // Only RTT, FPS and stuck time are reset here; bandwidth keeps its own window.
      resetWindow();
    }

  }

  private void handleNetworkDelay(int delay) {
    // Above the baseline, a toast is posted checkRttPeriod ahead, but only if none is pending and
    // it would land more than toastPeriod after the last one. For example, with a 5,000 ms delay,
    // a 30,000 ms gap and the last toast at 100,000 ms, a sample at 126,000 ms schedules a toast,
    // but a sample at 124,000 ms does not.
    if (delay > toastConfig.rttBaseline) {
      long now = SystemClock.elapsedRealtime();
      if (!toastScheduled
        && (now + toastConfig.checkRttPeriod - lastToastTime) > toastConfig.toastPeriod) {
        mHandler.postDelayed(toastRunnable, toastConfig.checkRttPeriod);
        toastScheduled = true;
      }
    } else {
      // A sample at or below the baseline cancels the pending toast. The toast therefore fires
      // only if no normal sample arrives during the delay.
      if (toastScheduled) {
        mHandler.removeCallbacks(toastRunnable);
        toastScheduled = false;
      }
    }
  }

  private void resetBandwidthIfExpired() {
    long now = SystemClock.elapsedRealtime();
    if (windowStartMs <= 0) {
      windowStartMs = now;
    }
    // Clears the sums once more than 60,000 ms have passed since the window start. bandwidthCount
    // is positive here because the caller counts before calling.
    if (now - windowStartMs > 60 * 1000 && bandwidthCount > 0) {
      windowStartMs = now;
      bandwidthSum = 0;
      bandwidthCount = 0;
    }
  }

  private void resetWindow() {
    // 重置
    rttSum = 0;
    rttCount = 0;
    fpsSum = 0;
    fpsCount = 0;
    stuckTimeSum = 0;
  }

  /**
   * Bad means a measured RTT together with either a stuck rate above 0.04 or an RTT above 80 ms.
   * For example, rtt 90 with stuckRate 0.01 counts as bad.
   */
  private boolean isPerformanceBad(long rtt, long fps, float stuckRate) {
    return rtt > 0 && ((stuckRate > 0 && stuckRate > STUCK_RATE_THRESHOLD) || rtt > RTT_THRESHOLD_MS);
  }

  /**
   * Good means a measured RTT of at most 80 ms and a stuck rate of at most 0.04. For example, rtt
   * 60 with stuckRate 0.03 counts as good.
   */
  private boolean isPerformanceGood(long rtt, long fps, float stuckRate) {
    return rtt > 0 && !(stuckRate > 0 && stuckRate > STUCK_RATE_THRESHOLD) && rtt <= RTT_THRESHOLD_MS;
  }

  /**
   * A default of 60 gives a threshold of 54 (60*9/10), and any other value gives 27 (60*9/20). A
   * default of 0 or less is first loaded from minigame_paas_fps_level.
   */
  private int computeFpsThreshold() {
    if (defaultFps <= 0) {
      defaultFps = ContextUtils.getApplication().getResources().getInteger(R.integer.minigame_paas_fps_level);
    }
    return defaultFps == HIGH_FPS ? HIGH_FPS * 9 / 10 : HIGH_FPS * 9 / 20;
  }

  /**
   * contains compares with equals, so the same listener is added only once.
   */
  public void addListener(GameEvent280Listener listener) {
    if (listeners.contains(listener)) {
      return;
    }
    listeners.add(listener);
  }

  public void removeListener(GameEvent280Listener listener) {
    if (listener != null) {
      listeners.remove(listener);
    }
  }

  public void setDownloadSpeedLimit(boolean downloadSpeedLimit) {
    this.downloadSpeedLimit = downloadSpeedLimit;
  }

  /**
   * Only the listeners are cleared; the counters and any pending toast remain.
   */
  public void destroy() {
    listeners.clear();
  }

  /**
   * These return values from the last closed window, and 0 until a window has closed.
   */
  public int getAvgFps() {
    return avgFps;
  }

  public int getAvgRtt() {
    return avgRtt;
  }

  public float getStuckRate() {
    return stuckRate;
  }

  public boolean isDownloadSpeedLimit() {
    return downloadSpeedLimit;
  }

  /**
   * The holder delays creation, including the resource read, until getInstance is first called.
   */
  private static final class GameEvent280ManagerHolder {
    private final static GameEvent280Manager INSTANCE = new GameEvent280Manager();
  }
}
