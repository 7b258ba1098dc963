package com.calbetra.agileplugin.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.List;

/**
 * 动态组件代理工具类
 */
public class DynamicProxyManager {
    private static final String TAG;
    /**
     * Each manager object builds its own registry when it is constructed.
     */
    private ComponentRegistry registry = new ComponentRegistry();
    private static DynamicProxyManager instance;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.tagFor("DynamicProxyManager");
        // No Java code here ever assigns instance after this line; only the native instance() can
        // set it.
        instance = null;
    }

    public static native DynamicProxyManager instance();

    public native void Hd();

    /**
     * The cga and cgb overloads are bound by full JNI signature, so renaming or retyping a
     * parameter breaks linkage at call time.
     */
    public native void cgb(String pluginName, String componentName, String proxyName, int processIndex);

    public native void cga(Context context, PackageInfo packageInfo);

    public native String cgc(DynamicComponentInfo component);

    public native Intent cga(DynamicComponentInfo component, Intent intent, PluginInfo pluginInfo);

    public native ActivityInfo cge(DynamicComponentInfo component);

    public native ServiceInfo cgf(DynamicComponentInfo component);

    public native ProviderInfo cgb(DynamicComponentInfo component);

    public native List<String> Gd();

    public native ComponentName cb(String proxyName);

    private native Intent cga(ComponentInfo ci, Intent intent, DynamicComponentInfo component, PluginInfo pluginInfo);

}
