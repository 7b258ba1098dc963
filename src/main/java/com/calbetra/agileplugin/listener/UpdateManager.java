package com.calbetra.agileplugin.listener;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;

import java.util.HashMap;

/**
 * 插件更新
 */
public class UpdateManager {

    private static String currentHost;

    private static ConfigProvider configProvider;

    private static HostResolver hostResolver;

    private static HashMap<String, String> configCache;

    private static PluginProvider provider;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        provider = new DefaultPluginProvider();
    }

    public static native HostResolver Zd();

    public static native String _d();

    public static native PluginProvider ee();

    public static native void ub(String host);

    public static native void cga(ConfigProvider configProvider);

    public static native void cga(Context context, AgilePlugin plugin, UpdateListener listener);

    public static native void cga(HostResolver hostResolver);

    public static native void cga(HashMap<String, String> config);

    public static native void cga(PluginProvider provider);

    private static native void cgb(Context context, UpdateInfo.DownloadInfo info, AgilePlugin plugin, UpdateListener listener);

}
