package com.calbetra.agileplugin.dynamic.component;

import android.content.Intent;
import android.os.IBinder;

import com.calbetra.agileplugin.proxy.PluginProxyService;
import com.calbetra.agileplugin.utils.NativeStrings;

/**
 * 宿主 Service 代理类
 */
public class DynamicProxyService extends PluginProxyService {
    private String pluginName = null;
    private String serviceName = null;

    /**
     * Computed per instance, after the static block has already loaded the library.
     */
    private String TAG = NativeStrings.Bb("DynamicProxyService");

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native IBinder onBind(Intent intent);

    @Override
    public native void onRebind(Intent intent);

    @Override
    public native boolean onUnbind(Intent intent);

    /**
     * Service's default onStartCommand calls onStart. Since both are overridden here, onStart runs
     * only if the native onStartCommand leads to it.
     */
    @Override
    public native void onStart(Intent intent, int startId);

    /**
     * The returned value decides whether and how the system restarts this service after it is
     * killed.
     */
    @Override
    public native int onStartCommand(Intent intent, int flags, int startId);

    @Override
    public native String getPluginName();

    @Override
    public native String getServiceName();

    private native Intent cgb(Intent intent);
}
