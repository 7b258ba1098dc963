/*
 * Drives the network watcher the core registers at start through Robolectric's ConnectivityManager
 * shadow. connect fakes an active network of one type and calls onAvailable on each registered
 * callback. A loss is faked by deactivating the default network and calling onLost. The main
 * looper is advanced in virtual time to land before and after the 1.5 s debounce, and the result
 * is read from StateManager's net status and the latest toast.
 */
package com.alibaba.cloudgame.mini.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The network watcher the core registers at start: a lost network flags the network error 1.5 s
 * after the last callback; a switch to mobile data warns about traffic.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    private ConnectivityManager connectivity;
    private ShadowConnectivityManager shadow;

    @Test
    public void lostNetworkIsAnErrorAfterTheDebounceAndMobileDataIsWarnedAbout() {
        Application app = CoreTestSupport.startApp();
        connectivity = app.getSystemService(ConnectivityManager.class);
        shadow = shadowOf(connectivity);
        connect(ConnectivityManager.TYPE_WIFI);
        // Lets the debounce after the first connect run out, then sets the status to NORMAL so any
        // later change can only come from the loss.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        StateManager.getInstance().setNetStatus(NetStatus.NORMAL);

        shadow.setDefaultNetworkActive(false);
        // The callback list is copied first, so the loop is not disturbed if callbacks are added
        // or removed during the calls.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadow.getNetworkCallbacks())) {
            callback.onLost(null);
        }
        // 1400 ms is short of the 1.5 s debounce, so the status is still NORMAL; 200 ms more
        // passes it.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertEquals(NetStatus.NORMAL, StateManager.getInstance().getNetStatus());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(NetStatus.ERROR, StateManager.getInstance().getNetStatus());

        connect(ConnectivityManager.TYPE_MOBILE);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Once the switch to mobile data has settled, the latest toast must be the mobile-data
        // warning.
        assertEquals("您处于非WiFi网络环境下，请注意流量消耗", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fakes the given type as the connected active network and the other type as disconnected. It
     * gives the active network the internet capability, then notifies every registered callback.
     */
    private void connect(int type) {
        shadow.setDefaultNetworkActive(true);
        // Only WiFi and mobile are paired: any type other than WiFi makes WiFi the other one.
        int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadow.setNetworkInfo(other, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, other, 0, false, NetworkInfo.State.DISCONNECTED));
        shadow.setNetworkInfo(type, up);
        shadow.setActiveNetworkInfo(up);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadow.setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadow.getNetworkCallbacks())) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
    }
}
