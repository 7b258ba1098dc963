/*
 * Central entry point for monitor reporting: fills the global parameters attached to monitor
 * events, fetches the remote plan, and sends init and full-APK events. init runs once, seeding
 * global info from device data and from values cached in shared preferences, then reports SDK init
 * state 0 and starts the network monitor. Non-zero init states are reported only after fetchPlan,
 * which asks the plan service and hands the result to PlanCallback; that callback sets planLoaded
 * and refreshes the cached plan fields. init must run before fetchPlan, since the plan service is
 * created there.
 */
package com.alibaba.cloudgame.mini.monitor;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.game.rpc.MiniGameApi;
import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.utils.CallbackUtils;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.protocol.CGSystemInfoProtocol;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public class MonitorManager {
    private static final String TAG = "monitor- MonitorManager";
    private volatile boolean mInitialized = false;
    private MiniGameApi planService;
    /**
     * Set by PlanCallback on a successful fetch; once true, fetchPlan answers success straight
     * away without a request.
     */
    boolean planLoaded = false;

    private static final class InstanceHolder {
        private static final MonitorManager INSTANCE = new MonitorManager();
    }

    public static MonitorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setFullApkFlag(String flag) {
        putGlobalInfo("full_apk_flag", flag);
    }

    public void reportSdkInit(int state) {
        LogUtils.i(TAG, "reportSdkInit: " + state);
        Map monitorArgs = new HashMap();
        monitorArgs.put(MonitorConstants.STATE_KEY, state);
        // State 0 is sent at once; for example, reportSdkInit(2) refreshes system info, then
        // InitCallback sends the event once the plan fetch succeeds or fails.
        if (state == MonitorConstants.STATUS_0) {
            reportInitEvent(MonitorConstants.INIT_MICRO_GAME_EVENT, monitorArgs);
        } else {
            collectSystemInfo();
            // 拉取plan后再上报
            fetchPlan(new InitCallback(InstanceHolder.INSTANCE, monitorArgs));
        }
    }

    public void putGlobalInfo(String key, String value) {
        CGGameEventUtil.putCGGlobalInfo(key, value);
    }

    public void reportFullApkEvent(String action, Map<String, Object> monitorArgs) {
        reportEvent(MonitorConstants.FULL_APK_CHAIN_TYPE, MonitorConstants.FULL_APK_TYPE, action, monitorArgs);
    }

    public void reportInitEvent(String action, Map<String, Object> monitorArgs) {
        reportEvent(MonitorConstants.CHAIN_TYPE_INIT, MonitorConstants.INIT_EVENT, action, monitorArgs);
    }

    private void collectSystemInfo() {
        // The chain id is stored before the system info, so it is present even when no system info
        // service or JSON string is available.
        putGlobalInfo("micro_chain_id", CGAnalyticsService.getInstance().getChainId(MonitorConstants.CHAIN_TYPE_INIT));
        CGSystemInfoProtocol systemInfoProtocol =
                CloudGameService.getService(CGSystemInfoProtocol.class);
        if (systemInfoProtocol != null && systemInfoProtocol.getSystemInfoJsonStr() != null) {
            TraceUtils.i(TAG, "systemInfo: " + systemInfoProtocol.getSystemInfoJsonStr());
            // The regex \\\\ matches one backslash, so every backslash is stripped; a value like
            // {\"os\":\"x\"} becomes {"os":"x"}.
            putGlobalInfo("micro_client_info",
                    systemInfoProtocol.getSystemInfoJsonStr().replaceAll("\\\\", ""));
        }
    }

    public void init() {
        // The flag is set only at the end, so a call that throws partway leaves it false and a
        // later call runs the whole setup again.
        if (mInitialized) {
            return;
        }
        planService = new MiniGameApi();
        Application context = ContextUtils.getApplication();
        // 基础信息
        putGlobalInfo("deviceType", "Android");
        putGlobalInfo("appVersion", ContextUtils.getVersionName());
        putGlobalInfo("micro_sdk_version", "1.2.22053115");
        putGlobalInfo("micro_game_id", AcgMiniGameCore.getInstance().getGameId());
        int fullApkFlag = SharedPreferencesUtil.getPreferenceInt(context, "k_full_apk_flag", 0);
        putGlobalInfo("full_apk_flag", String.valueOf(fullApkFlag));
        // 尽量拿本地上一次缓存的
        String deviceId = SharedPreferencesUtil.getPreference(context, "k_device_id");
        // The first run stores the utdid under k_device_id, so later runs reuse the cached value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UTDevice.getUtdid(context);
            SharedPreferencesUtil.savePreference(context, "k_device_id", deviceId);
        }
        putGlobalInfo("deviceId", deviceId);
        // 初始planId使用客户端缓存的
        putGlobalInfo("planId",
                SharedPreferencesUtil.getPreference(context, "k_plan_id"));
        putGlobalInfo("microId",
                SharedPreferencesUtil.getPreference(context, "k_micro_id"));
        putGlobalInfo("projectId",
                SharedPreferencesUtil.getPreference(context, "k_project_id"));
        // risk info - umid/tags
        putGlobalInfo("umid",
                SharedPreferencesUtil.getPreference(context, "k_risk_umid"));
        putGlobalInfo("tags",
                SharedPreferencesUtil.getPreference(context, "k_risk_tags"));
        // 收集系统信息
        collectSystemInfo();
        // 上报sdk初始化
        reportSdkInit(MonitorConstants.STATUS_0);
        // Starts network change tracking after the state 0 report has been sent.
        NetworkMonitor.getInstance().init(ContextUtils.getApplication());
        mInitialized = true;
    }

    public boolean isPlanLoaded() {
        return planLoaded;
    }

    public void fetchPlan(final ResultCallback<Void> callback) {
        // A loaded plan short-circuits: the callback gets success with null, the same thing
        // PlanCallback passes after a fresh load.
        if (planLoaded) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        Application context = ContextUtils.getApplication();
        planService.getPlan(AcgMiniGameCore.getInstance().getGameId(), new PlanCallback(
                InstanceHolder.INSTANCE,
                context,
                callback
        ));
    }

    private MonitorManager() {
    }

    private void reportEvent(String chainId, String eventType, String action, Map<String, Object> monitorArgs) {
        // A null map is replaced by a new one; otherwise the caller's map is changed in place, and
        // any existing action entry is overwritten.
        if (monitorArgs == null) {
            monitorArgs = new HashMap<>();
        }
        monitorArgs.put("action", action);
        TraceUtils.i(TAG, "reportEvent:" + monitorArgs + ", " + CGGameEventUtil.getGloabalParams());
        // Only the chain id, event type, fixed microGame type and argument map are passed; the
        // four middle fields are left null.
        CGGameEventUtil.reportMonitorEvent(chainId, eventType,
                MonitorConstants.MICRO_GAME_TYPE, null,
                null, null,
                null, monitorArgs);
    }
}
