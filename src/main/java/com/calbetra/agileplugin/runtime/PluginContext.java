package com.calbetra.agileplugin.runtime;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.File;

/**
 * Plugin-side context that wraps the host context and answers resources, assets, class loading,
 * paths and component starts natively.
 */
public class PluginContext extends ContextThemeWrapper
{
    static {
        // Loaded at class init so the native overrides are bound before first use.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static final String TAG = NativeStrings.makeTag("PluginContext");
    protected Context baseContext = null;
    protected Resources mResources = null;
    protected ClassLoader classLoader = null;
    protected Resources hostResources = null;
    protected AgilePlugin plugin = null;

    public PluginContext(Context base, ClassLoader loader, AgilePlugin plugin)
    {
        // Theme id 0 sets no explicit theme. ContextThemeWrapper then picks a default, using
        // getApplicationInfo() and getResources(), when a theme is first needed.
        super(base, 0);
        this.plugin = plugin;
        baseContext = base;
        // Kept in a protected field besides the wrapper's own base. mResources and hostResources
        // are not set by this constructor.
        classLoader = loader;
    }

    public native void cga(AssetManager am, DisplayMetrics metrics, Configuration config, Resources resources);

    public native void cgb(Bundle savedInstanceState);

    /**
     * ThirdPluginContext overrides this, so calls through a PluginContext reference may run the
     * subclass version.
     */
    public native Context cgaq(Context baseContext);

    @Override
    public native Context getApplicationContext();

    @Override
    public native ApplicationInfo getApplicationInfo();

    @Override
    public native String getPackageCodePath();

    @Override
    public native String getPackageName();

    @Override
    public native String getPackageResourcePath();

    protected native PathManager getPathManager();

    @Override
    public native Object getSystemService(String name);

    @Override
    public native PackageManager getPackageManager();

    @Override
    public native ClassLoader getClassLoader();

    @Override
    public native AssetManager getAssets();

    /**
     * Also the source of the default theme built by ContextThemeWrapper, as noted at the
     * constructor.
     */
    @Override
    public native Resources getResources();

    @Override
    public native File getFilesDir();

    @Override
    public native File getCacheDir();

    @Override
    public native void startActivity(Intent intent);

    @Override
    public native void startActivity(Intent intent, Bundle options);

    @Override
    public native void startActivities(Intent[] intents);

    @Override
    public native void startActivities(Intent[] intents, Bundle options);

    @Override
    public native boolean stopService(Intent name);

    @Override
    public native boolean bindService(Intent service, ServiceConnection conn, int flags);

    @Override
    public native ComponentName startService(Intent service);

    @Override
    public native void sendBroadcast(Intent intent);

    @Override
    @TargetApi(17)
    public native Context createDisplayContext(Display display);

    @Override
    public native void sendBroadcast(Intent intent, String receiverPermission);

    @Override
    public native int checkSelfPermission(String permission);

    @Override
    public native Context createConfigurationContext(Configuration overrideConfiguration);
}
