/*
 * Acts as the single entry point of the mini cloud-game SDK. Each call delegates to one or more
 * managers: CloudGameManager, MiniFullApkManager, PluginFacade and the event dispatchers. init
 * takes effect once, for the first call with valid parameters. It stores the application,
 * registers GameActivityLifecycle, reads the environment from resources and then initializes the
 * managers. prepareCloudGame launches the full package when it is ready. Otherwise it applies
 * debug system-property overrides to the params and hands them to CloudGameManager.
 * mStoppedActivity, mFullApkDownloadNotification and mTryPostNotificationTask are shared with
 * GameActivityLifecycle, which reads and writes them from activity callbacks.
 */
package com.alibaba.cloudgame.mini;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.cloudgame.mini.eventbus.EventBus;
import com.alibaba.cloudgame.mini.eventbus.events.PrepareGameEvent;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.fullapk.event.FullApkEventDispatcher;
import com.alibaba.cloudgame.mini.fullapk.event.IFullApkEventListener;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.game.event.IGameEventListener;
import com.alibaba.cloudgame.mini.game.event.GameEventDispatcher;
import com.alibaba.cloudgame.mini.config.LaunchConfig;
import com.alibaba.cloudgame.mini.monitor.AppLifecycleMonitor;
import com.alibaba.cloudgame.mini.monitor.NetworkMonitor;
import com.alibaba.cloudgame.mini.plugin.PluginFacade;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.mini.security.SecurityDeviceManager;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.NetworkUtils;
import com.alibaba.cloudgame.mini.utils.SdkEnvUtils;
import com.alibaba.cloudgame.mini.utils.SystemPropUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.mini.widget.AcgMiniGameView;
import com.alibaba.cloudgame.mini.widget.ErrorDialogManager;
import com.alibaba.cloudgame.mini.widget.EventExposureManager;
import com.alibaba.cloudgame.mini.widget.FullApkDownloadNotification;

import java.lang.ref.WeakReference;

public class AcgMiniGameCore {
    private static final String TAG = "MiniGame[1.2.22053115]";
    private static final String PLUGIN_ACTIVITY_PREFIX = "com.calbetra.agileplugin.dynamic.component.Dynamic";
    public static final String SDK_VERSION = "1.2.22053115";
    /**
     * Set by GameActivityLifecycle.onActivityStopped to the last stopped non-plugin activity. It
     * is weak so the core does not keep that activity alive.
     */
    WeakReference<Activity> mStoppedActivity;
    /**
     * Volatile so other threads see the value written at the end of init. It becomes true only
     * after every manager has been initialized.
     */
    private volatile boolean mInitialized = false;

    /**
     * Null until init succeeds. It holds the caller's object by reference, so overrides written by
     * verifyGameConfig are what getGameId later returns.
     */
    private AcgMiniGameConfig mGameConfig;

    public static AcgMiniGameCore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization is thread-safe.
     */
    private static final class InstanceHolder {
        private static final AcgMiniGameCore INSTANCE = new AcgMiniGameCore();
    }

    private AcgMiniGameCore() {
    }

    public void init(Context context, AcgMiniGameConfig config) {
        // For an Activity, the activity is also recorded as top activity before init continues
        // with its Application. A context that is neither type is ignored without a log.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ContextUtils.setTopActivity(activity);
            init(activity.getApplication(), config);
        } else if (context instanceof Application) {
            init((Application) context, config);
        }
    }

    public void init(Application context, AcgMiniGameConfig config) {
        TraceUtils.i(TAG, "init: " + context + "," + config);
        // Checked before parameter validation. A call rejected for invalid params leaves the flag
        // false, so a later call can still succeed.
        if (mInitialized) {
            TraceUtils.e(TAG, "init failed: already init");
            return;
        }
        if (null == context || null == config || TextUtils.isEmpty(config.appKey) || TextUtils.isEmpty(config.appSecret)) {
            TraceUtils.e(TAG, "init failed: params invalid");
            return;
        }

        ContextUtils.setApplication(context);

        AppLifecycleMonitor.getInstance().init(context);

        // GameActivityLifecycle drives the background download notification and the full-package
        // launch when the app returns to the foreground.
        context.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // The same playMode feeds SdkEnvUtils below, and a value of 1 selects the alternate label
        // in the test-mode toast.
        CGUtil.launchConfig.playMode = ContextUtils.getInt(R.integer.minigame_sdk_env);
        boolean isDemoMode = ContextUtils.getBoolean(R.bool.minigame_demo_mode);
        // In demo mode a debug property may replace gameId, appKey and appSecret. This happens
        // after those fields were validated, so the replacement values are not rechecked.
        if (isDemoMode) {
            verifyGameConfig(config);
        }
        this.mGameConfig = config;
        SdkEnvUtils.setSdkEnv(CGUtil.launchConfig.playMode);
        TraceUtils.e(TAG, "init: sdkEnv=" + CGUtil.launchConfig.playMode
                + ",newPaas=" + CGUtil.launchConfig.autoBitrate);
        if (ContextUtils.isTestMode()) {
            ToastUtils.showLong("微端SDK初始化："
                    + (CGUtil.launchConfig.autoBitrate ? "自建" : "共建")
                    + (CGUtil.launchConfig.playMode == 1 ? "-预发" : "-线上"));
        }

        // 初始化单例
        SecurityDeviceManager.getInstance().init(context);
        // Receives the key and secret after any demo-mode override.
        CloudGameManager.getInstance().init2(context, config.appKey, config.appSecret);
        PluginFacade.getInstance().init(context);
        MiniFullApkManager.getInstance().init();
        // Set last, so isInitialized stays false if any earlier step throws.
        mInitialized = true;
    }

    /**
     * The property counts as off when it is empty or "0". The config is changed only when
     * parseConfig returns true, and then gameId, appKey and appSecret all come from
     * CGUtil.launchConfig.
     */
    private void verifyGameConfig(AcgMiniGameConfig config) {
        String launchConfig = SystemPropUtils.readPropStr("debug.minigame.launch.config");
        TraceUtils.i(TAG, "verifyGameConfig: " + launchConfig);
        if (!TextUtils.isEmpty(launchConfig) && !"0".equals(launchConfig) && CGUtil.launchConfig.parseConfig(launchConfig)) {
            LaunchConfig configObject = CGUtil.launchConfig;
            config.gameId = configObject.gameId;
            config.appKey = configObject.appKey;
            config.appSecret = configObject.appSecret;
            LogUtils.i(TAG, "setprop launch config success");
        } else {
            LogUtils.i(TAG, "setprop launch config failed");
        }
    }

    // 当前页面是否是游戏的插件页面
    public boolean isStartByPlugin(Context activity) {
        return PluginFacade.getInstance().isStartByPlugin(activity);
    }

    /**
     * Lets the plugin layer start before init. init calls PluginFacade.init again with the same
     * application.
     */
    public void applicationAttachBaseContext(Application application) {
        PluginFacade.getInstance().init(application);
    }

    public boolean isPluginReady() {
        return PluginFacade.getInstance().isPluginReady();
    }

    public void setDownloadSpeed(int maxSpeed) {
        TraceUtils.i(TAG, "setDownloadSpeed " + maxSpeed);
        MiniFullApkManager.getInstance().setDownloadSpeed(maxSpeed);
    }

    /**
     * If the full package is ready, only the update dialog is shown. Otherwise a download starts
     * or resumes only on Wi-Fi or when mobile-network download is enabled; with neither, nothing
     * is downloaded. The float bar is reset for any non-null context.
     */
    public void startDownloadFullApk(Context context) {
        TraceUtils.i(TAG, "startDownloadFullApk " + context);
        if (null == context) {
            TraceUtils.e(TAG, "startDownloadFullApk failed: param invalid");
            return;
        }
        MiniFullApkManager.getInstance().performStart();
        if (MiniFullApkManager.getInstance().isFullApkReady(context)) {
            MiniFullApkManager.getInstance().showFullApkUpdateDialog(context);
        } else {
            if (NetworkUtils.isWifiConnected(context) || ConfigUtils.isMobileNetDownloadEnable(context)) {
                if (MiniFullApkManager.getInstance().isDownloadStared()) {
                    MiniFullApkManager.getInstance().resumeDownloadFullApk();
                } else {
                    MiniFullApkManager.getInstance().startUpdate(context);
                }
            }
        }

        CloudGameManager.getInstance().resetFloatBar();
    }

    public void stopDownloadFullApk() {
        TraceUtils.i(TAG, "stopDownloadFullApk");
        MiniFullApkManager.getInstance().stopDownloadFullApk();
    }

    public void resumeDownloadFullApk() {
        TraceUtils.i(TAG, "resumeDownloadFullApk");
        MiniFullApkManager.getInstance().resumeDownloadFullApk();
    }

    public void addGameEventListener(IGameEventListener listener) {
        TraceUtils.i(TAG, "addGameEventListener " + listener);
        GameEventDispatcher.getInstance().addListener(listener);
    }

    public void addFullApkEventListener(IFullApkEventListener listener) {
        TraceUtils.i(TAG, "addFullApkEventListener " + listener);
        FullApkEventDispatcher.getInstance().addListener(listener);
    }

    // 停止游戏
    public void destroy() {
        TraceUtils.e(TAG, "destroy");
        MiniFullApkManager.getInstance().destroy();
        NetworkMonitor.getInstance().destroy();
        CloudGameManager.getInstance().release();
    }

    public Class<?> loadPluginClass(String activityName) {
        return PluginFacade.getInstance().loadPluginClass(activityName);
    }

    /**
     * Decides whether to launch the full package instead of the cloud game before the param is
     * checked. A null param therefore still launches a ready package.
     */
    public void prepareCloudGame(Context activity, AcgGamePrepareParams param) {
        TraceUtils.i(TAG, "prepareCloudGame: pluginInstalled=" + MiniFullApkManager.getInstance().isPluginInstalled(activity)
                + ", pluginPreInstalled=" + MiniFullApkManager.getInstance().isPluginPreInstalled(activity)
                + ", fullApkReady=" + MiniFullApkManager.getInstance().isFullApkReady(activity));
        if (MiniFullApkManager.getInstance().isFullApkReady(activity)) {
            // When update_plugin_mode is false, the package is installed and launched. When it is
            // true, the plugin launch needs the plugin installed or pre-installed; if neither,
            // execution falls through to the cloud-game path.
            if (!activity.getResources().getBoolean(R.bool.minigame_update_plugin_mode)) {
                MiniFullApkManager.getInstance().installLaunchFullApk(ContextUtils.getActivity(activity));
                return;
            } else if (MiniFullApkManager.getInstance().isPluginInstalled(activity)
                    || MiniFullApkManager.getInstance().isPluginPreInstalled(activity)) {
                MiniFullApkManager.getInstance().pluginLaunchFullApk(ContextUtils.getActivity(activity));
                return;
            }
        }
        TraceUtils.i(TAG, "prepareCloudGame " + param);
        if (null == param) {
            TraceUtils.e(TAG, "prepareCloudGame failed: param invalid");
            return;
        }
        // Subscribers are notified before the dialogs are set up and the game is prepared.
        EventBus.getInstance().post(new PrepareGameEvent());
        ErrorDialogManager.getInstance().init();
        // 测试环境需注册事件曝光
        if (ContextUtils.isTestMode()) {
            EventExposureManager.getInstance().init(ContextUtils.getActivity(activity));
        }
        // Mutates param in place, so prepareGame receives the overridden values.
        verifyPrepareParams(param);
        CloudGameManager.getInstance().prepareGame(activity, param);
    }

    /**
     * Overrides come from debug system properties and CGUtil.launchConfig, which take precedence
     * over the caller's values; resource defaults fill only unset fields.
     */
    private void verifyPrepareParams(@NonNull AcgGamePrepareParams params) {
        try {
            String isvInfoConfig = SystemPropUtils.readPropStr("debug.minigame.direct.config");
            LogUtils.i(TAG, "verifyPrepareParams directConfig=" + isvInfoConfig);
            if (!TextUtils.isEmpty(isvInfoConfig) && !"0".equals(isvInfoConfig)) {
                params.extraParams.put("directConnection", "true");
                // The expected format is host,port,token. For example, "h,8080,t" gives accessHost
                // "h", accessPort 8080 and gameToken "t".
                String[] isvInfos = isvInfoConfig.split(",");
                params.extraParams.put("accessHost", isvInfos[0]);
                params.extraParams.put("accessPort", Integer.parseInt(isvInfos[1]));
                params.extraParams.put("gameToken", isvInfos[2]);
                params.extraParams.put("gameIsv", "5");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Precedence for userId: the property first, then a non-null launchConfig.userId, else the
        // caller's value is kept.
        String prop = SystemPropUtils.readPropStr("debug.minigame.paas.uid");
        if (!TextUtils.isEmpty(prop) && !"0".equals(prop)) {
            params.userId = prop;
        } else {
            String launchUserId = CGUtil.launchConfig.userId;
            if (null != launchUserId) {
                params.userId = launchUserId;
            }
        }
        // A non-null launch value wins. Otherwise the caller's value is kept, and only a null is
        // replaced by the resource default.
        Boolean launchReconnect = CGUtil.launchConfig.autoReconnect;
        if (null != launchReconnect) {
            params.autoReconnect = launchReconnect;
        } else if (null == params.autoReconnect) {
            params.autoReconnect = ContextUtils.getBoolean(R.bool.minigame_paas_auto_reconnect);
        }
        // Example: launch bitrate 0, caller bitrate 0, resource 2000 gives 2000. Launch bitrate
        // 3000 gives 3000 whatever the caller set.
        int bitrate = CGUtil.launchConfig.bitrate;
        if (bitrate > 0) {
            params.bitrate = bitrate;
        } else if (params.bitrate <= 0 && ContextUtils.getInt(R.integer.minigame_paas_bitrate) > 0) {
            params.bitrate = ContextUtils.getInt(R.integer.minigame_paas_bitrate);
        }
    }

    public void startCloudGame(Context activity, AcgMiniGameView miniGameView) {
        TraceUtils.i(TAG, "startCloudGame " + activity + "," + miniGameView);
        if (null == activity || null == miniGameView) {
            TraceUtils.e(TAG, "startCloudGame failed: param invalid");
            return;
        }
        // Relies on prepareCloudGame having been called for this game; only the two arguments are
        // checked here.
        CloudGameManager.getInstance().startGame(activity, miniGameView);
    }

    public void stopCloudGame() {
        TraceUtils.i(TAG, "stopCloudGame");
        CloudGameManager.getInstance().release();
    }

    public void sendDataToRemote(byte[] data) {
        // The bytes are decoded with the platform default charset just for the log line.
        TraceUtils.i(TAG, "sendDataToRemote " + new String(data));
        CloudGameManager.getInstance().sendDataToRemote(data);
    }

    public String getGameId() {
        return mGameConfig != null ? mGameConfig.gameId : "";
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Posted on the main handler 1000 ms after a non-plugin activity stops. It shows a
     * notification only if the app is still in the background, the full package is not ready and
     * none is already showing. onActivityStopped sets mStoppedActivity before posting, so the
     * reference exists when this runs.
     */
    final Runnable mTryPostNotificationTask = new Runnable() {
        @Override
        public void run() {
            Activity activity = mStoppedActivity.get();
            if (null == activity) {
                return;
            }
            TraceUtils.i(TAG, "isBackground=" + ContextUtils.isBackground(activity)
                    + ", isFullApkReady=" + MiniFullApkManager.getInstance().isFullApkReady(activity)
                    + ", mFullApkDownloadNotification=" + mFullApkDownloadNotification);
            if (ContextUtils.isBackground(activity)
                    && !MiniFullApkManager.getInstance().isFullApkReady(activity)
                    && null == mFullApkDownloadNotification) {
                mFullApkDownloadNotification = new FullApkDownloadNotification(activity);
                mFullApkDownloadNotification.init();
                mFullApkDownloadNotification.show();
            }
        }
    };

    /**
     * At most one exists at a time. onActivityResumed dismisses it and sets it back to null, so a
     * later stop can show a new one.
     */
    FullApkDownloadNotification mFullApkDownloadNotification;
    /**
     * Created in a field initializer so the callbacks share this instance's fields.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new GameActivityLifecycle(this);
}
