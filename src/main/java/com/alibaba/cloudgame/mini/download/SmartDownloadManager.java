/*
 * Links the cloud-game stream with the APK download. It sends bweAssign parameter messages to
 * CloudGameClient, answers the client's byte-count queries from download progress, and turns the
 * streamed downloadBitrate into a speed limit through MiniFullApkManager. start() must run first
 * to register this singleton as lifecycle listener and download listener, and as streaming
 * callback when a CloudGameClient exists; destroy() removes the first two. Messages go out only
 * while the supportBweAssign config flag is on and the stream has reported bweAssign support.
 */
package com.alibaba.cloudgame.mini.download;

import android.os.SystemClock;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.monitor.AppLifecycleMonitor;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.protocol.game.CloudGameClient;
import com.alibaba.cloudgame.mini.protocol.game.StreamingCallback;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方流逻辑
 * 下载时向云游戏设置bweAssign并上报下载字节数，根据返回的码率更新下载限速
 */

public class SmartDownloadManager implements StreamingCallback, DownloadListener,
        AppLifecycleMonitor.AppLifecycleListener {

    private static final String TAG = "bwe- download- SmartDownloadManager";

    /**
     * Set only by supportStreamingFeatures. A null service string leaves it unchanged.
     */
    private boolean streamingSupported = false;

    private boolean savedLimitVideo; // 进入后台前的设置，回到前台时恢复
    private boolean assignOpen = false;
    private boolean limitVideo = false;
    private float limitSpeed;

    /**
     * latestBytes is the last progress byte count. baseBytes and baseTime are the start of the
     * current downloadBytesGather sample, and baseBytes 0 means no sample has started yet.
     */
    private long latestBytes;
    private long baseBytes = 0;
    private long baseTime = 0;

    /**
     * The holder class builds the instance on first getInstance call, with class initialization
     * providing thread safety.
     */
    private static final class InstanceHolder {
        private static final SmartDownloadManager INSTANCE = new SmartDownloadManager();
    }

    private SmartDownloadManager() {
    }

    public static SmartDownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void start() {
        TraceUtils.e(TAG, "start,isEnable=" + isEnabled());

        AppLifecycleMonitor.getInstance().addListener(this);

        MiniFullApkManager.getInstance().registerDownloadListener(this);
        if (isGameServiceAvailable()) {
            ServiceLocator.get(CloudGameClient.class).setStreamingCallback(this);
        }
    }


    public boolean isEnabled() {
        return MiniConfigManager.getInstance().getConfig().supportBweAssign // 实验开关
                && streamingSupported;
    }

    /**
     * Sends interval 200 to open and interval 0 to close, and does nothing when the state already
     * matches. assignOpen flips even when sendBweAssign returns early because the feature is
     * disabled.
     */
    public void openBweAssign() {
        TraceUtils.i(TAG, "openBweAssign,mOpen=" + assignOpen);
        if (assignOpen) {
            return;
        }
        assignOpen = true;
        sendBweAssign(200, limitVideo);
    }

    public void closeBweAssign() {
        TraceUtils.i(TAG, "closeBweAssign,mOpen=" + assignOpen);
        if (!assignOpen) {
            return;
        }
        assignOpen = false;
        sendBweAssign(0, limitVideo);
    }

    public void setLimitSpeed(float mLimitSpeed) {
        this.limitSpeed = mLimitSpeed;
    }

    public float getLimitSpeed() {
        return limitSpeed;
    }

    /**
     * Sends interval 200 whenever the value changes, whether or not bweAssign is open.
     */
    public void setLimitVideo(boolean limit) {
        TraceUtils.i(TAG, "setBweAssignLimitVideo:" + limitVideo + "->" + limit);
        if (limit == limitVideo) {
            return;
        }
        limitVideo = limit;
        sendBweAssign(200, limit);
    }

    public void destroy() {
        TraceUtils.e(TAG, "destroy");
        closeBweAssign();
        limitVideo = false;
        assignOpen = false;
        AppLifecycleMonitor.getInstance().removeListener(this);
        MiniFullApkManager.getInstance().unRegisterDownloadListener(this);
    }

    private boolean isGameServiceAvailable() {
        return ServiceLocator.get(CloudGameClient.class) != null;
    }

    /**
     * Builds {"name":"bweAssign","value":"..."} where value is the inner JSON as a string. max is
     * 3000 when the press-test resource flag is set, else 16000.
     */
    private void sendBweAssign(final int interval, final boolean limitsVideo) {
        if (!isEnabled()) {
            return;
        }
        if (!isGameServiceAvailable()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", "bweAssign");

        JSONObject innerJson = new JSONObject();
        int max = ContextUtils.getBoolean(R.bool.minigame_sdk_press_test) ? 3000 : 16000;
        innerJson.put("max", max);
        innerJson.put("interval", interval);
        innerJson.put("limitsVideo", limitsVideo);

        jsonObject.put("value", innerJson.toString());
        ServiceLocator.get(CloudGameClient.class)
                .sendMessage("updateParam", jsonObject.toString());
    }

    @Override
    public void receiveStreamingData(String data) {
        if (!isEnabled()) {
            return;
        }


        if (ContextUtils.isTestMode()) {
            LogUtils.v(TAG, "receiveStreamingData:" + data);
        }

        JSONObject jsonObject = JSONObject.parseObject(data);
        // Example: a downloadBitrate of 16,000,000 gives a speed of 2000.
        float speed = jsonObject.getFloatValue("downloadBitrate") / 8000f;
        MiniFullApkManager.getInstance().limitDownloadSpeed(speed);
    }

    @Override
    public void supportStreamingFeatures(String service) {
        TraceUtils.e(TAG, "supportStreamingFeatures:" + service);
        if (service != null) {
            streamingSupported = service.contains("bweAssign");
        }
    }

    @Override
    public Map<String, String> reportGameData(String tag) {
        Map<String, String> infoMap = new HashMap<>();
        if (!isEnabled()) {
            return infoMap;
        }

        // The Once and 200 tags report latestBytes only while bweAssign is open; otherwise they
        // return an empty map.
        switch (tag) {
            case "downloadBytesOnce":
            case "downloadBytes200":
                if (assignOpen) {
                    infoMap.put("u1", String.valueOf(latestBytes));
                }
                break;
            case "downloadBytesGather":
                // Example: baseBytes 1,000,000 at 10,000 ms and latestBytes 1,500,000 at 12,000 ms
                // give 500,000 × 8 × 1000 / 2000 = 2,000,000 bps. The base then moves to the
                // current values. Zero elapsed time reports 0.
                long progress = latestBytes;
                long curTime = SystemClock.elapsedRealtime();
                long elapsed = curTime - baseTime;
                long speed = elapsed > 0 ? (progress - baseBytes) * 8 * 1000 / elapsed : 0; // bps
                infoMap.put("u1", String.valueOf(speed));
                baseBytes = progress;
                baseTime = curTime;
                break;
        }

        return infoMap;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPaused(boolean byUser) {
    }

    @Override
    public void onProgress(int progress, long current, long total) {
        // The first progress seeds the sample. A first report of 0 bytes leaves it unseeded until
        // bytes arrive.
        if (baseBytes == 0) {
            baseBytes = current;
            baseTime = SystemClock.elapsedRealtime();
        }
        latestBytes = current;
    }

    @Override
    public void onFinish(String filePath) {
        LogUtils.i(TAG, "onFinish");
        closeBweAssign();
        // Resets the counters so the next download seeds a fresh sample.
        latestBytes = 0;
        baseBytes = 0;
        baseTime = 0;
    }

    @Override
    public void onCanceled() {
    }

    @Override
    public void onError(int errorCode, String message) {
        LogUtils.i(TAG, "onError");
        closeBweAssign();
        latestBytes = 0;
        baseBytes = 0;
        baseTime = 0;
    }

    @Override
    public void onAppForeground() {
        LogUtil.i(TAG, "onAppForeground");
        if (!isEnabled()) {
            return;
        }

        // 恢复进入后台前的设置
        setLimitVideo(savedLimitVideo);
    }

    @Override
    public void onAppBackground() {
        LogUtil.i(TAG, "onAppBackground");
        if (!isEnabled()) {
            return;
        }

        // Saves the current setting and forces video limiting while in the background;
        // onAppForeground restores the saved value.
        savedLimitVideo = limitVideo;
        setLimitVideo(true);
    }
}
