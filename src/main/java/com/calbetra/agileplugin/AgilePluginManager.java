package com.calbetra.agileplugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbetra.agileplugin.listener.UpdateListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.event.PluginEventListener;
import com.calbetra.agileplugin.exception.AgilePluginException;
import com.calbetra.agileplugin.log.ILog;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared manager: the constructor is private and callers reach it through the native
 * instance(), so plugin lists, listener maps and the handler thread are common to the whole
 * process.
 */
public class AgilePluginManager {
    // The native library must be loaded before TAG is decoded
    static {
        // Each class here loads the same library in its own static block, so its native methods
        // are bound whichever class is initialised first.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static final String TAG = NativeStrings.decode("AgilePluginManager");
    /**
     * The Java code here never assigns this field; access goes through instance().
     */
    private static AgilePluginManager instance = null;
    public static native AgilePluginManager instance();
    private List<PluginInfo> mPluginInfoList;
    private Application mHostApplication;
    private ClassLoader mHostClassLoader;
    private Handler mHandler;

    /**
     * Milliseconds: 2 * 60 * 60 * 1000 = 7,200,000, the same value as TWO_HOUR, and well within
     * int range.
     */
    private int mUpdateDelayTime = 2 * 60 * 60 * 1000; // 2h

    private boolean mDisableAutoUpdateAllPlugins = false;

    private LoadingViewProvider mLoadingViewProvider = null;

    private AgilePluginException mInitPluginException = null;

    private boolean mHasInitPluginInfo = false;

    private final List<PluginInstallRequest> mWaitPlugins = new ArrayList<>();

    /**
     * The concurrent map guards only its own entries; the ArrayList values get no synchronization
     * from it.
     */
    private ConcurrentHashMap<String, ArrayList<PluginInitListener>> mPluginInitListeners = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, ArrayList<UpdateListener>> mPluginUpdateListeners = new ConcurrentHashMap<>();

    /**
     * Plain HashMap keyed by plugin name, so it carries no thread safety of its own.
     */
    private final HashMap<String, AgilePlugin> mPluginList = new HashMap<>();

    private HashMap<String, InstallFailInfo> mInstallFailPluginMaps = new HashMap<>();

    private ArrayList<UpdateResult> mUpdatePluginList = new ArrayList<>();

    private HashSet<String> mDisableAutoUpdatePlugins = new HashSet<>();

    /**
     * Inner, not static, so each instance keeps a reference to the enclosing manager; it carries
     * one plugin and a retry counter that starts at 0.
     */
    class UpdateRunnable implements Runnable {
        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        }
        private AgilePlugin mPlugin;
        private int mTryUpgradeCount = 0;

        UpdateRunnable(AgilePlugin plugin) {
            this.mPlugin = plugin;
        }

        @Override
        public native void run();

        native boolean isTryAgain();

        native void tryAgain();
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms; ONE_HOUR is 3,600,000 and TWO_HOUR is 7,200,000.
     */
    private static final int HALF_HOUR = 30 * 60 * 1000;
    private static final int ONE_HOUR = HALF_HOUR * 2;
    private static final int TWO_HOUR = HALF_HOUR * 4;

    /**
     * start() must come before getLooper(), which returns null for a thread that is not alive;
     * mHandler then runs posted work on that thread, never the caller's.
     */
    private AgilePluginManager() {
        HandlerThread handlerThread = new HandlerThread("AgilePluginHandler");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    private native void installPlugin(final String name, final InstallStep stopStep,
                                      PluginInitListener pluginInitListener, UpdateListener pluginUpdateListener);

    public native void initPluginInfo(Application hostApplication);
    public native void initPluginInfo(Application hostApplication, ClassLoader hostClassLoader);

    private native void addPluginInfo(Application hostApplication, ClassLoader hostClassLoader);

    private native void registerPlugin(List<PluginInfo> pluginInfoList, Application hostApplication,
                                       ClassLoader hostClassLoader);

    public native void setUpdateDelayTime(int processCreateToUpgradeDelayTime);

    public native void setLoadingViewProvider(LoadingViewProvider provider);

    public native void setLogout(ILog log);

    /**
     * Debug mode
     */
    public native void setDebugMode(boolean isDebug);



    public native void setEventListener(PluginEventListener listener);

    public native LoadingViewProvider getLoadingViewProvider();

    public native boolean isFirstInstall(String pluginName);

    public native boolean isPluginReady(String name);

    public native boolean isNeedReinstall(String name);

    public native boolean isNeedReinstall(PluginInfo pluginInfo);

    public native void install(PluginInfo pluginInfo, final PluginInitListener pluginInitListener,
                               final UpdateListener pluginUpdateListener);

    public native void install(String name, PluginInitListener pluginInitListener,
                               UpdateListener pluginUpdateListener);

    public native void install(PluginInfo pluginInfo, final InstallStep stopStep, final PluginInitListener pluginInitListener,
                               final UpdateListener pluginUpdateListener);

    public native void install(String name, InstallStep stopStep, PluginInitListener pluginInitListener,
                               UpdateListener pluginUpdateListener);

    public native int checkPluginState(String name);

        public native void addPluginUpdateListener(String name, UpdateListener updateListener);

    public native AgilePlugin getPlugin(final String name);


    /**
     * Queued install request; it is kept in mWaitPlugins, where ArrayList contains and remove
     * match entries through the equals override below.
     */
    private static class PluginInstallRequest {
        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        }
        String name;
        PluginInitListener pluginInitListener;
        UpdateListener pluginUpdateListener;
        InstallStep installStep;

        PluginInstallRequest(final String name, final InstallStep step, final PluginInitListener pluginInitListener,
                             final UpdateListener pluginUpdateListener) {
            this.name = name;
            this.pluginInitListener = pluginInitListener;
            this.pluginUpdateListener = pluginUpdateListener;
            this.installStep = step;
        }

        @Override
        public native boolean equals(Object obj);
    }

    private native void addPluginInitListener(final String name, PluginInitListener pluginInitListener, boolean accurateFlag);

    public native void addPluginInitListener(final String name, PluginInitListener pluginInitListener);

    public native void removePluginUpdateListener(String name, UpdateListener updateListener);

    public native void removePluginInitListener(final String name, PluginInitListener pluginInitListener);

    /**
     * getAllPlugins sits next to this deprecated variant as an alternative.
     */
    @Deprecated
    public native List<AgilePlugin> getAllAgilePlugins();

    public native List<AgilePlugin> getAllPlugins();

    public native List<PluginInfo> getPluginInfoList();

    public native boolean bindService(PluginInfo pluginInfo, Intent service,
                                      ServiceConnection conn, int flags, Context context);

    public native ComponentName startService(PluginInfo pluginInfo, Intent service, Context context);

    @Deprecated
    public native void initGlobalParams(String deviceType, String os, String OSVersions);

    public native Uri contentResolverUriConvert(String name, Uri uri);

    public native void startActivity(PluginInfo pluginInfo, Intent intent, Context context);

    public native void startActivity(PluginInfo pluginInfo, Intent intent, Context context, Bundle bundle);

    public native void startActivityForResult(PluginInfo pluginInfo, Activity ac, Intent intent,
                                              int requestCode, Bundle bundle);

    public native long getExternalDiskUsage(Context context, String name);

    public native long getInternalDiskUsage(Context context, String name);

    public native boolean uninstallPlugin(Context context, String name);

    public native void recycleDynamicComponent(Context context);

    public native void disableAutoUpdatePlugins();

    public native void disableAutoUpdatePlugin(String name);

    public native boolean hasInstallFail();

    public native HashMap<String, InstallFailInfo> getInstallFailPlugins();

    public native boolean hasUpdate();

    public native ArrayList<UpdateResult> getUpdatePluginList();

    public native Class<?> loadPluginClass(String pluginName, String className) throws ClassNotFoundException;

    public native Application getHostApplication();

    public native void deleteInvalidPluginPath(Context context);
}
