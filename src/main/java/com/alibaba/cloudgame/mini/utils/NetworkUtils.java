/*
 * Classifies the current connection as WiFi, mobile or unknown and returns the matching label
 * string from the constants.
 */
package com.alibaba.cloudgame.mini.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

public class NetworkUtils {

    private static final String NETWORK_WIFI = "WiFi网络";
    private static final String NETWORK_MOBILE = "移动网络";
    private static final String NETWORK_UNKNOWN = "未知网络";

    public static String getNetworkType(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_UNKNOWN;
        }

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // Each of these cases gives the unknown label: no connectivity service, no active network,
        // or an active network that is not available.
        if (activeNetwork == null || !activeNetwork.isAvailable()) {
            return NETWORK_UNKNOWN;
        }

        // check wifi network
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // WiFi wins when its info is CONNECTED or even CONNECTING. Any other available active
        // network, not only cellular, falls through to the mobile label.
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }

        return NETWORK_MOBILE;
    }

    /**
     * Compares labels, so this is also true while WiFi is still connecting.
     */
    public static boolean isWifiConnected(Context context) {
        return NETWORK_WIFI.equals(getNetworkType(context));
    }
}
