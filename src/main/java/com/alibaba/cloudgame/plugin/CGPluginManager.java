/*
 * Loads a fixed set of remote cloud-game plugins through the plugin host and tracks whether the
 * ones the game depends on are ready. create() stores the context, listener and key in static
 * fields and returns the single holder instance. That instance's constructor restores the day's
 * cached DNS answer, builds one data object per plugin and registers a connectivity receiver.
 * sendEvent() posts an install pass to the main-thread handler, and each plugin's init result
 * returns through cga(InstallFailInfo, ...), which retries once and then calls onPluginsChecked().
 * That method reports the first failure, once, or overall success when isAllReady() holds; a
 * regained network triggers another install pass.
 */
package com.alibaba.cloudgame.plugin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.cloudgame.PluginMonitorReporter;
import com.alibaba.cloudgame.base.utils.StorageTools;
import com.alibaba.cloudgame.remote.RemotePluginHost;
import com.alibaba.cloudgame.plugin.download.CGDownloadHelper;
import com.alibaba.cloudgame.plugin.network.DnsResponse;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.cloudgame.service.protocol.CGPluginManagerProtocol;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.download.HttpRequester;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.listener.UpdateListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CGPluginManager implements CGPluginManagerProtocol {
    static final String EMAS_PLUGIN = "emas-plugin";
    static final String WL_PLUGIN = "wl-plugin";
    static final String GAMECORE_PLUGIN = "gamecore-plugin";
    static final String JOYSTICK_PLUGIN = "joystick-plugin";

    static final String ACGSE_PLUGIN = "com.alibaba.cloudgame.acgseplugin";
    static final String THIRD_PARTY_PLUGIN = "thirdParty-plugin";
    static final String SCENE_PLUGIN = "com.alibaba.cloudgame.scene.plugin";
    static final String BIZ_HELPER_PLUGIN = "com.alibaba.cloudgame.bizHelperPlugin";

    private static final String TAG = "CGPluginManager";
    private static final String DNS_CACHE_KEY = "PLUGIN_DNS";
    private static final int MAX_WAIT_MS = 10 * 1000;

    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String TYPE_NETWORK_CHANGE = "type_network_change";
    public static final String TYPE_START = "type_start";
    public static final String TYPE_USER = "type_user";
    public static final String TYPE_INIT = "type_init";

    boolean mDestroyed = false;

    CGDownloadHelper mDownloader;

    /**
     * Static so the constructor, which runs when InstanceHolder is first touched, can read the
     * context stored by create().
     */
    private static volatile Context mContext;
    private final int mPriority = 99;
    private int mTimeoutMillis = MAX_WAIT_MS;

    /**
     * Keyed by plugin name and filled in the constructor; sendEvent(), isAllReady() and
     * onPluginsChecked() walk or look up its entries.
     */
    private Map<String, CGPluginDataObj> mPluginDataMap = new HashMap<>();
    private long mStartTime;
    private boolean mEmasReady = false;
    private boolean mWlReady = false;
    private boolean mGamecoreReady = false;
    private boolean mJoystickReady = false;
    private boolean mAcgseReady = false;
    private boolean mThirdPartyReady = false;
    private boolean mSceneReady = false;
    /**
     * Set by a start or user event; only then does a failure also send the failure broadcast.
     */
    private boolean mSendFailureEvent;
    /**
     * After the first failure, every later call to onPluginsChecked() returns at once.
     */
    private boolean mFailureNotified = false;
    private static String mListenerKey;
    private NetWorkChangeReceiver mNetworkReceiver;

    private static volatile PluginStateListener sStateListener;

    /**
     * The instance is built on the first create(), after that call has stored mContext.
     */
    private static class InstanceHolder {
        static CGPluginManager sInstance = new CGPluginManager();
    }

    /**
     * Keeps the context, listener and key for the whole process and starts loading the plugins
     * (on the main thread, after the caller has stored the manager).
     */
    public static CGPluginManager create(Context ctx, PluginStateListener sListener, String listenerKey) {
        // Each call overwrites the static context, listener and key, so later callbacks use the
        // latest caller's values.
        mContext = ctx;
        sStateListener = sListener;
        mListenerKey = listenerKey;
        CGPluginManager manager = InstanceHolder.sInstance;
        // A manager destroyed before comes back to life, with its network receiver.
        if (manager.mDestroyed) {
            manager.mDestroyed = false;
            manager.mNetworkReceiver = new NetWorkChangeReceiver(manager);
            if (ctx != null) {
                ctx.registerReceiver(manager.mNetworkReceiver, new IntentFilter(CONNECTIVITY_CHANGE_ACTION));
            }
        }
        // Init events do not set mSendFailureEvent, so a failure found before startLoading() is
        // reported only through the listener key.
        manager.sendEvent(TYPE_INIT);
        return manager;
    }

    private CGPluginManager() {

        // Bound to the main looper, so every install pass posted by sendEvent() runs on the main
        // thread.
        mHandler = new PluginManagerHandler(this, Looper.getMainLooper());

        // The cached DNS answer is kept only if its mValidTime equals today's yyyyMMdd date; parse
        // errors are printed and skipped.
        String dnsCache = getPreference(mContext, DNS_CACHE_KEY);
        if (!TextUtils.isEmpty(dnsCache)) {
            try {
                dnsResponse = JSONObject.parseObject(dnsCache, DnsResponse.class);
                if (null != dnsResponse) {
                    if (!dnsResponse.mValidTime.equals(getCurrentDate())) {
                        dnsResponse = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mDownloader = new CGDownloadHelper(mContext);
        initPluginData();
        // mStartTime is taken only here, so the all-ready install time counts from the first
        // create(), even after a revival.
        markStartTime();

        // The constructor registers the first receiver; create() registers a new one only after
        // destroy().
        mNetworkReceiver = new NetWorkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        if (mContext != null) {
            mContext.registerReceiver(mNetworkReceiver, filter);
        }
    }

    private native CGPluginDataObj wc(String pluginName);

    /**
     * One data object per remote plugin; the biz-helper plugin is optional.
     */
    private void initPluginData() {
        String[] names = {EMAS_PLUGIN, WL_PLUGIN, GAMECORE_PLUGIN, JOYSTICK_PLUGIN, ACGSE_PLUGIN,
                THIRD_PARTY_PLUGIN, SCENE_PLUGIN, BIZ_HELPER_PLUGIN};
        for (String name : names) {
            CGPluginDataObj data = new CGPluginDataObj();
            data.mPluginName = name;
            // Only the biz-helper plugin is marked not dependent, so isAllReady() waits for the
            // other seven.
            data.mNotDependentPlugin = BIZ_HELPER_PLUGIN.equals(name);
            data.mPluginInitListener = new CGPluginInitListener(this, data, name, name);
            mPluginDataMap.put(name, data);
        }
    }

    private void markStartTime() {
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Installs one plugin through the cloud-game service's plugin host; the result comes back
     * through the plugin's init listener.
     */
    private void installPlugin(String pluginName) {
        CGPluginDataObj data = mPluginDataMap.get(pluginName);
        if (data != null) {
            installRemotePlugin(pluginName, data.mPluginInitListener);
        }
    }

    private native void mh();

    private native void cga(String accessType, boolean isWifiConnected, boolean isMobileConnected);


    /**
     * Loads, on the main thread, every plugin that is not ready yet. A start or user trigger also
     * lets a final failure be broadcast.
     */
    public void sendEvent(String eventType) {
        // After destroy() events are ignored until create() revives the manager; a pass already
        // posted still runs.
        if (mDestroyed) {
            return;
        }
        if (TYPE_START.equals(eventType) || TYPE_USER.equals(eventType)) {
            mSendFailureEvent = true;
        }
        // Readiness is the only filter, so an event that arrives before an install has reported
        // asks the plugin host for that plugin again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CGPluginDataObj data : mPluginDataMap.values()) {
                    if (!data.mExcludePlugin && !data.isPluginReady()) {
                        installPlugin(data.mPluginName);
                    }
                }
            }
        });
    }

    public native void cgao(String pluginName, String state);

    public native void cgak(int priority);

    public void startLoading() {
        sendEvent(TYPE_START);
    }

    public void destroy() {
        // Unregisters the receiver but leaves downloads and plugin data untouched; create() can
        // revive the same instance.
        mDestroyed = true;
        if (mNetworkReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(mNetworkReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mNetworkReceiver = null;
        }
    }

    public static void savePreference(Context context, String key, String value) {
        StorageTools.savePreference(context, key, value);
    }

    public static String getPreference(Context context, String key) {
        return StorageTools.getPreference(context, key);
    }

    /**
     * Every plugin that the game depends on is ready.
     */
    public boolean isAllReady() {
        // Excluded and non-dependent plugins are skipped; an empty map counts as ready.
        for (CGPluginDataObj data : mPluginDataMap.values()) {
            if (!data.mExcludePlugin && !data.mNotDependentPlugin && !data.isPluginReady()) {
                return false;
            }
        }
        return true;
    }

    public static String getCurrentDate() {
        // Eight digits, year then month then day, compared with the DNS cache's valid date.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis());
    }

    public boolean isGamePluginReady() {
        // False when the game-core entry is missing.
        CGPluginDataObj data = mPluginDataMap.get(GAMECORE_PLUGIN);
        return data != null && data.isPluginReady();
    }

    public native String Da(String name);

    public native String Ea(String name);

    @Override
    public native boolean isPluginSuccessByIsv(int isv);

    /**
     * Stops the plugin downloads still running.
     */
    public void stopPlugins() {
        if (mDownloader != null) {
            mDownloader.stopDownload();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    /**
     * all plugin install callback
     *
     * @param result true 表示安装成功，false表示安装失败
     */
    private void onPluginsChecked(boolean result) {
        // Once a failure has been reported, later results, success included, are ignored.
        if (mFailureNotified) {
            return;
        }

        // Failure path: listener error, optional broadcast, then downloads stop and the method
        // returns without touching the ready flags.
        if (!result) {
            mFailureNotified = true;
            if (mListenerKey != null) {
                CGPaaSListenerProtocol listenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
                if (listenerProtocol != null) {
                    listenerProtocol.onListener(mListenerKey, "onError", "10", "103030", "sdk初始化失败");
                }
            }
            // Only after startLoading() or a user event has set mSendFailureEvent.
            if (mSendFailureEvent) {
                CGGameEventUtil.sendACGGameEventBroadcast(mContext, 30, "301050", "远程游戏插件包加载失败-启动失败", "0");
            }
            stopPlugins();
            return;
        }



        // Each ready flag is refreshed from the plugin data's ready check. A plugin missing from the
        // map keeps its previous flag.
        CGPluginDataObj emasPluginData = mPluginDataMap.get(EMAS_PLUGIN);
        if (emasPluginData != null) {
            mEmasReady = emasPluginData.isPluginReady();
        }

        CGPluginDataObj wlPluginData = mPluginDataMap.get(WL_PLUGIN);
        if (wlPluginData != null) {
            mWlReady = wlPluginData.isPluginReady();
        }

        CGPluginDataObj gamecorePluginData = mPluginDataMap.get(GAMECORE_PLUGIN);
        if (gamecorePluginData != null) {
            mGamecoreReady = gamecorePluginData.isPluginReady();
        }

        CGPluginDataObj joystickPluginData = mPluginDataMap.get(JOYSTICK_PLUGIN);
        if (joystickPluginData != null) {
            mJoystickReady = joystickPluginData.isPluginReady();
        }

        CGPluginDataObj acgsePluginData = mPluginDataMap.get(ACGSE_PLUGIN);
        if (acgsePluginData != null) {
            mAcgseReady = acgsePluginData.isPluginReady();
        }

        CGPluginDataObj thirdPartyPluginData = mPluginDataMap.get(THIRD_PARTY_PLUGIN);
        if (thirdPartyPluginData != null) {
            mThirdPartyReady = thirdPartyPluginData.isPluginReady();
        }

        CGPluginDataObj scenePluginData = mPluginDataMap.get(SCENE_PLUGIN);
        if (scenePluginData != null) {
            mSceneReady = scenePluginData.isPluginReady();
        }


        // When isAllReady() is true: downloads stop, a success broadcast is sent, and an all-plugins
        // monitor record is reported.
        if (isAllReady()) {
            if (mDownloader != null) {
                mDownloader.stopDownload();
            }
            CGGameEventUtil.sendACGGameEventBroadcast(mContext, 30, "301020", "远程游戏插件包加载成功", "0");
            
            CGPluginMonitorObj monitorObj = new CGPluginMonitorObj();
            monitorObj.mPluginName = "Paas.All";
            monitorObj.mIsInstallSuccess = true;
            // Measured from the constructor's mStartTime; starting at t and becoming all ready at
            // t + 4200 ms records 4200.
            monitorObj.mInstallTime = System.currentTimeMillis() - mStartTime;
            PluginMonitorReporter.reportMonitor(monitorObj);

        }
    }

    public DnsResponse dnsResponse;
    private native JSONObject P(Context context);
    private native void cga(final String url, final String fileName, Map<String, String> headers,
                                       HttpRequester.RequestCallback callback);

    private native void cga(CGPluginMonitorObj data);

    class PluginLoadListener implements UpdateListener {
        private String mPluginName;

        PluginLoadListener(String pluginName) {
            mPluginName = pluginName;
        }

        @Override
        public native void onSuccess(UpdateResult p0);

        @Override
        public native void onFailure(UpdateResult p0);
    }

    public native void cga(CGPluginDataObj dataObj, String path);

    private native void cga(UpdateResult result, CGPluginDataObj dataObj, boolean retryFlag);

    /**
     * A plugin's init result: the state listener hears of it, then for a needed plugin the set is checked. A failed
     * plugin is tried once more; a second failure of a needed plugin fails the whole set.
     */
    void cga(InstallFailInfo installFailInfo, CGPluginDataObj dataObj, String pluginName) {
        // Success or failure is read from the data object's ready flag.
        if (dataObj.isPluginReady()) {
            if (sStateListener != null) {
                sStateListener.onPluginSuccess(pluginName);
            }
            if (!dataObj.mNotDependentPlugin) {
                onPluginsChecked(true);
            }
            return;
        }
        if (sStateListener != null) {
            sStateListener.onPluginError(pluginName);
        }
        // mCurrentInstallCount starts at 1 and the limit is 2: the first failure passes, raises
        // the count to 2 and reinstalls; the second failure no longer passes.
        if (dataObj.needTryAgain()) {
            dataObj.mCurrentInstallCount++;
            installPlugin(pluginName);
        } else if (!dataObj.mNotDependentPlugin) {
            onPluginsChecked(false);
        }
    }

    private native void cgb(InstallFailInfo installFailInfo, CGPluginDataObj dataObj, String requestDomain);

    private native void cgb(UpdateResult result, CGPluginDataObj dataObj, boolean retryFlag);

    private void installRemotePlugin(String pluginName, PluginInitListener initListener) {
        RemotePluginHost.install(mContext, pluginName, initListener);
    }

    private native void cga(String pluginName, UpdateListener listener);

    private native void ph();

    public static class NetWorkChangeReceiver extends BroadcastReceiver {
        /**
         * Held weakly; if it has been cleared, the broadcast is dropped.
         */
        private final WeakReference<CGPluginManager> mManagerRef;
        private static final String CONST_TIME_STAMP_FORMAT = "yyyyMMddHHmmssSSS";
        private SimpleDateFormat mSimpleDateFormat;
        /**
         * Counts connected broadcasts seen, and never goes past 1.
         */
        private long mReceiveCount = 0;
        /**
         * Field initialisers run before the constructor body, so this timestamp comes from
         * newTimestampFormat() while mSimpleDateFormat is still null.
         */
        private String mCreateTimestamp = newTimestampFormat().format(System.currentTimeMillis());
        /**
         * Starts as unknown, so the first broadcast always records a type and renews
         * mCreateTimestamp.
         */
        private String mLastAccessType = "unknown";

        private SimpleDateFormat newTimestampFormat() {
            return new SimpleDateFormat(CONST_TIME_STAMP_FORMAT, Locale.CHINA);
        }

        /**
         * Keeps the current access type and when it last changed.
         */
        private void updateAccessType(boolean isWifiConnected, boolean isMobileConnected) {
            // Wi-Fi wins when both are connected.
            String accessType = isWifiConnected ? "wifi" : isMobileConnected ? "mobile" : "none";
            if (!accessType.equals(mLastAccessType)) {
                mLastAccessType = accessType;
                mCreateTimestamp = newTimestampFormat().format(System.currentTimeMillis());
            }
        }

        public NetWorkChangeReceiver(CGPluginManager manager) {
            mManagerRef = new WeakReference<>(manager);
            mSimpleDateFormat = new SimpleDateFormat(CONST_TIME_STAMP_FORMAT, Locale.CHINA);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception thrown while handling the broadcast is printed and the broadcast
                // is dropped.
                if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
                    CGGameEventUtil.submitNetworkAccessAction();
                    boolean isWifiConnected = false;
                    boolean isMobileConnected = false;
                    // Before API 21 connectivity is read per network type; from 21 on, every
                    // network is walked and a connected one of type wifi or mobile sets the
                    // matching flag.
                    if (Build.VERSION.SDK_INT < 21) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        isWifiConnected = wifiInfo != null && wifiInfo.isConnected();
                        isMobileConnected = mobileInfo != null && mobileInfo.isConnected();
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        Network[] networks = connectivityManager.getAllNetworks();
                        if (networks != null) {
                            for (Network network : networks) {
                                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                                if (networkInfo != null && networkInfo.isConnected()) {
                                    int type = networkInfo.getType();
                                    if (type == ConnectivityManager.TYPE_MOBILE) {
                                        isMobileConnected = true;
                                    } else if (type == ConnectivityManager.TYPE_WIFI) {
                                        isWifiConnected = true;
                                    }
                                }
                            }
                        }
                    }
                    updateAccessType(isWifiConnected, isMobileConnected);
                    // A broadcast with neither connected only updates the access type and does not
                    // count towards the skip.
                    if (isWifiConnected || isMobileConnected) {
                        // the first connected broadcast is skipped
                        if (mReceiveCount < 1) {
                            mReceiveCount++;
                            return;
                        }
                        CGPluginManager manager = mManagerRef.get();
                        if (manager != null) {
                            manager.sendEvent(TYPE_NETWORK_CHANGE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Carries the previous and new access types with their timestamps; run() is native.
         */
        static class NetworkAccessEvent implements Runnable {
            String lastAccessType;
            String changeAccessType;
            String changeAccessTypeTimestamp;
            String lastAccessTypeTimestamp;

            static {
                // Loads the native library behind run() when this class is first initialised.
                System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
            }

            public NetworkAccessEvent(String lastAccessType, String lastAccessTypeTimestamp, String changeAccessType, String changeAccessTypeTimestamp) {
                this.lastAccessType = lastAccessType;
                this.lastAccessTypeTimestamp = lastAccessTypeTimestamp;

                this.changeAccessType = changeAccessType;
                this.changeAccessTypeTimestamp = changeAccessTypeTimestamp;
            }

            @Override
            public native void run();
        }
    }

    /**
     * Both methods receive the plugin name, whatever the parameter is called.
     */
    public interface PluginStateListener {
        void onPluginSuccess(String eventType);

        void onPluginError(String eventType);
    }
}
