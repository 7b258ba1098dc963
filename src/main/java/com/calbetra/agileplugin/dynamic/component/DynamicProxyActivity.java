package com.calbetra.agileplugin.dynamic.component;

import android.content.Intent;
import android.os.Bundle;

import com.calbetra.agileplugin.proxy.PluginProxyActivity;
import com.calbetra.agileplugin.utils.NativeStrings;

/**
 * 宿主Activity代理实例
 */
public class DynamicProxyActivity extends PluginProxyActivity {
    private static final String TAG;
    private String activityName;
    private String mPluginName;
    private Intent launchIntent;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.Bb("DynamicProxyActivity");
    }

    @Override
    public native void recreate();

    /**
     * Android requires these lifecycle overrides to reach the superclass implementation, or
     * SuperNotCalledException is thrown. That rule applies to these native bodies as well.
     */
    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onStart();

    @Override
    protected native void onStop();

    @Override
    protected native void onPause();

    @Override
    protected native void onResume();

    @Override
    protected native void onDestroy();

    @Override
    public native String getPluginName();

    @Override
    public native String getActivityName();
}
