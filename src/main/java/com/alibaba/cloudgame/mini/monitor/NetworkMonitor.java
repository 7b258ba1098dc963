/*
 * Tracks connectivity changes, reports network-type changes, and reacts by pausing or resuming the
 * full-APK download flow. init stores the context, registers this singleton as a callback for a
 * default network request and records the starting type. onAvailable, onLost and onUnavailable all
 * lead to one debounced check on the main thread, which recomputes the type and acts only when it
 * differs from the stored one. destroy unregisters the callback and stores a -1 sentinel, so the
 * next change is recorded without a report.
 */
package com.alibaba.cloudgame.mini.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "NetworkMonitor";
    private static final int NETWORK_UNKNOWN = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private static final int NETWORK_DISCONNECTED = 3;
    private ConnectivityManager connectivityManager;
    private Context mContext;
    /**
     * Last observed type: one of the NETWORK_ constants, or -1 after destroy; written by init, the
     * check task and destroy.
     */
    private int networkType = NETWORK_UNKNOWN;
    private static final class InstanceHolder {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NetworkMonitor() {

    }

    private final Runnable checkNetworkTask = new Runnable() {
        @Override
        public void run() {
            int currentNetwork = getNetworkType();
            TraceUtils.i(TAG, "current network: " + currentNetwork);
            // Repeated callbacks for the same type do nothing; for example, a second check on
            // Wi-Fi triggers no report or resume.
            if (currentNetwork != networkType) {
                // After destroy the manager is null, so getNetworkType yields NETWORK_UNKNOWN; the
                // type moves from -1 to 0 without a report, and the branches below still run.
                if (networkType == -1) {
                    // 已销毁状态下只记录，不上报
                    networkType = currentNetwork;
                } else {
                    networkType = currentNetwork;
                    Map<String, Object> monitorArgs = new HashMap<>();
                    // The reported value is the raw constant, for example 2 for mobile or 3 for
                    // disconnected.
                    monitorArgs.put("network_type", networkType);
                    MonitorManager.getInstance().reportFullApkEvent(MonitorConstants.CHANGE_NET_EVENT, monitorArgs);
                }
                if (networkType == NETWORK_DISCONNECTED) {
                    // 断网
                    TraceUtils.i(TAG, "", "110-", "网络断开");
                    StateManager.getInstance().setNetStatus(NetStatus.ERROR);
                    CloudGameManager.getInstance().refreshFloatBar();
                } else {
                    // 联网时继续下载全量apk
                    TraceUtils.i(TAG, "", "110-", "网络恢复");
                    // The toast and the mobile-download setting apply only to mobile; Wi-Fi and
                    // NETWORK_UNKNOWN both take the else path.
                    if (networkType == NETWORK_MOBILE) {
                        ToastUtils.showLong("您处于非WiFi网络环境下，请注意流量消耗");
                        // 开启流量下载时继续下载
                        if (ConfigUtils.isMobileNetDownloadEnable(mContext)) {
                            MiniFullApkManager.getInstance().resumeDownloadFullApk();
                        }
                    } else {
                        // 判断当前包之前在wifi下载状态，如果下载状态有效则继续下载安装
                        if (MiniFullApkManager.getInstance().isDownloadStared()) {
                            MiniFullApkManager.getInstance().resumeDownloadFullApk();
                        } else if(MiniFullApkManager.getInstance().isPerformStart()) {
                            // 开始执行任务但是任务被终止的情况下进行拉起
                            MiniFullApkManager.getInstance().startUpdate(mContext);
                        }
                    }
                }
            }
        }
    };

    private void scheduleNetworkCheck() {
        // Removing the pending task first debounces bursts: each callback pushes the check back,
        // so it runs once, 1500 ms after the last event.
        ThreadUtils.getMainHandler().removeCallbacks(checkNetworkTask);
        ThreadUtils.getMainHandler().postDelayed(checkNetworkTask, 1500);
    }

    public int getNetworkType() {
        // Before init or after destroy there is no manager, so the type is unknown rather than
        // disconnected.
        if (connectivityManager == null) {
            return NETWORK_UNKNOWN;
        }
        // Wi-Fi is checked before mobile, and CONNECTING counts as connected; an internet-capable
        // active network that is neither gives NETWORK_UNKNOWN, while no such network gives
        // NETWORK_DISCONNECTED.
        if (isNetworkConnected()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.State state = wifiInfo.getState();
                if (state != null && (state == NetworkInfo.State.CONNECTED ||
                        state == NetworkInfo.State.CONNECTING)) {
                    return NetworkMonitor.NETWORK_WIFI;
                }
            }

            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                NetworkInfo.State state = mobileInfo.getState();
                if (state != null && (state == NetworkInfo.State.CONNECTED ||
                        state == NetworkInfo.State.CONNECTING)) {
                    return NetworkMonitor.NETWORK_MOBILE;
                }
            }
            return NETWORK_UNKNOWN;
        } else {
            return NETWORK_DISCONNECTED;
        }
    }

    public void destroy() {
        TraceUtils.i(TAG, "destroy");
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(this);
        }
        connectivityManager = null;
        // -1 matches no NETWORK_ constant, so the next check always sees a change and takes the
        // record-only path.
        networkType = -1;
    }

    public void init(Context context) {
        mContext = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkRequest networkRequest = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(networkRequest, this);
            // The starting type is stored without a report, so only later changes are reported.
            networkType = getNetworkType();
        }
    }

    public boolean isNetworkConnected() {
        // A local copy keeps a concurrent destroy from nulling the manager between the null check
        // and its use.
        final ConnectivityManager connectivityManager = this.connectivityManager;
        if (connectivityManager == null) {
            return false;
        }
        // Below API 23 the availability of the active NetworkInfo is used; from 23 on, the active
        // network must have the INTERNET capability.
        if (Build.VERSION.SDK_INT < 23) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        } else {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            if (nc != null) {
                return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        return false;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        TraceUtils.i(TAG, "onAvailable: " + network);
        scheduleNetworkCheck();
        // 可用且非流量网络（或已开启流量下载）时，尝试继续全量apk下载及安装
        final ConnectivityManager cm = connectivityManager;
        NetworkCapabilities caps = cm != null ? cm.getNetworkCapabilities(network) : null;
        // Resumes at once, without waiting for the debounced check, when the new network is not
        // cellular or mobile download is enabled; if its capabilities are unknown, only the
        // setting decides.
        if ((caps != null && !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                || ConfigUtils.isMobileNetDownloadEnable(mContext)) {
            MiniFullApkManager.getInstance().resumeDownloadFullApk();
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        TraceUtils.i(TAG, "onLost: " + network);
        // Loss and unavailability only schedule the check; the disconnected branch there sets the
        // net status to error.
        scheduleNetworkCheck();
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        TraceUtils.i(TAG, "onUnavailable: ");
        scheduleNetworkCheck();
    }
}
