/*
 * Keeps the process-wide registry of plugins and drives their install and update life cycle.
 * Install calls made before initPluginInfo wait in mWaitPlugins, and their PluginInfos wait in
 * mPendingPluginInfos; initPluginInfo parses and registers the plugin list, then replays those
 * calls. installPlugin posts an InstallTask to a private handler thread. The plugin reports back
 * through PluginCallbackAdapter, so notifyInstallResult runs on the main thread: it records
 * failures, tells init listeners and schedules a one-time UpdateRunnable, whose results reach
 * update listeners through notifyUpdateResult. The shared maps and lists are guarded by locking on
 * the collections themselves, and activity, service and provider calls are forwarded to
 * DynamicProxyHelper.
 */
package com.calbetra.agileplugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.calbetra.agileplugin.listener.UpdateListener;
import com.calbetra.agileplugin.listener.UpdateManager;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.event.PluginEventListener;
import com.calbetra.agileplugin.exception.AgilePluginException;
import com.calbetra.agileplugin.dynamic.DynamicProxyHelper;
import com.calbetra.agileplugin.dynamic.DynamicProxyManager;
import com.calbetra.agileplugin.log.ILog;
import com.calbetra.agileplugin.log.PluginLog;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.utils.FileHelper;
import com.calbetra.agileplugin.utils.PluginUtils;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared manager: the constructor is private and callers reach it through
 * instance(), so plugin lists, listener maps and the handler thread are common to the whole
 * process.
 */
public class AgilePluginManager {
    private static final String TAG = NativeStrings.Bb("AgilePluginManager");
    /**
     * Created by the first instance() call.
     */
    private static AgilePluginManager instance = null;
    public static synchronized AgilePluginManager instance() {
        if (instance == null) {
            instance = new AgilePluginManager();
        }
        return instance;
    }
    private List<PluginInfo> mPluginInfoList;
    private Application mHostApplication;
    private ClassLoader mHostClassLoader;
    private Handler mHandler;

    /**
     * Default is 2 * 60 * 60 * 1000 = 7,200,000 ms; setUpdateDelayTime replaces it, and each
     * scheduleUpdate call reads the value at the moment it posts.
     */
    private int mUpdateDelayTime = 2 * 60 * 60 * 1000; // 2h

    /**
     * Set by disableAutoUpdatePlugins and read by UpdateRunnable, both under the
     * mDisableAutoUpdatePlugins lock, so the switch and the per-plugin set are seen together.
     */
    private boolean mDisableAutoUpdateAllPlugins = false;

    private LoadingViewProvider mLoadingViewProvider = null;

    private PluginEventListener mEventListener = null;

    private AgilePluginException mInitPluginException = null;

    /**
     * Becomes true once inside initPluginInfo, under the instance lock; while it is false the
     * install methods queue their work instead of running it.
     */
    private boolean mHasInitPluginInfo = false;

    /**
     * PluginInstallRequest.equals drops a request that repeats the name, the step and both
     * listener references.
     */
    private final List<PluginInstallRequest> mWaitPlugins = new ArrayList<>();

    /**
     * Plugins handed to install before initPluginInfo; they are registered with the list.
     */
    private final List<PluginInfo> mPendingPluginInfos = new ArrayList<>();

    /**
     * Each per-plugin list is its own lock; putIfAbsent followed by get means two racing callers
     * end up sharing one list for a name.
     */
    private ConcurrentHashMap<String, ArrayList<PluginInitListener>> mPluginInitListeners = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, ArrayList<UpdateListener>> mPluginUpdateListeners = new ConcurrentHashMap<>();

    /**
     * Also the lock for mPendingPluginInfos. The first registration for a name is kept and later
     * ones are ignored.
     */
    private final HashMap<String, AgilePlugin> mPluginList = new HashMap<>();

    /**
     * Latest failure per plugin; notifyInstallResult removes the entry when a later install of
     * that plugin ends in any other state.
     */
    private HashMap<String, InstallFailInfo> mInstallFailPluginMaps = new HashMap<>();

    /**
     * Only results with status 1 are appended, by notifyUpdateResult on the handler thread.
     */
    private ArrayList<UpdateResult> mUpdatePluginList = new ArrayList<>();

    /**
     * The set is also the lock for mDisableAutoUpdateAllPlugins.
     */
    private HashSet<String> mDisableAutoUpdatePlugins = new HashSet<>();

    /**
     * Plugins whose update check is scheduled in this process.
     */
    private final HashSet<String> mUpdateScheduledPlugins = new HashSet<>();

    /**
     * One instance is reused across retries, so mTryUpgradeCount counts the retries of a single
     * scheduled check.
     */
    class UpdateRunnable implements Runnable {
        private AgilePlugin mPlugin;
        private int mTryUpgradeCount = 0;

        UpdateRunnable(AgilePlugin plugin) {
            this.mPlugin = plugin;
        }

        /**
         * Updates the plugin unless its auto update was disabled, tells the update listeners, and
         * tries a failed check again later.
         */
        @Override
        public void run() {
            synchronized (mDisableAutoUpdatePlugins) {
                if (mDisableAutoUpdateAllPlugins || mDisableAutoUpdatePlugins.contains(mPlugin.getPluginName())) {
                    return;
                }
            }
            UpdateResult result = mPlugin.update();
            notifyUpdateResult(result);
            // Status -1 is a failed check. Retries happen while the count is 0, 1 or 2, each half
            // an hour after the last, so one schedule gives at most four checks.
            if (result.status == -1 && isTryAgain()) {
                tryAgain();
            }
        }

        boolean isTryAgain() {
            return mTryUpgradeCount < 3;
        }

        void tryAgain() {
            mTryUpgradeCount++;
            mHandler.postDelayed(this, HALF_HOUR);
        }
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms; the largest constant, TWO_HOUR at 7,200,000, still fits in an
     * int.
     */
    private static final int HALF_HOUR = 30 * 60 * 1000;
    private static final int ONE_HOUR = HALF_HOUR * 2;
    private static final int TWO_HOUR = HALF_HOUR * 4;

    /**
     * Every InstallTask and UpdateRunnable is posted to this thread's handler, so installs and
     * update checks run one after another off the main thread.
     */
    private AgilePluginManager() {
        HandlerThread handlerThread = new HandlerThread("AgilePluginHandler");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Runs the install of a registered plugin on the handler thread; the listeners are told the
     * result through InstallTask.
     */
    private void installPlugin(final String name, final InstallStep stopStep,
                               PluginInitListener pluginInitListener, UpdateListener pluginUpdateListener) {
        // An unknown name fails at once on the caller's thread with code -201. The failure is kept
        // in the fail map and never reaches the handler thread.
        AgilePlugin plugin = getPlugin(name);
        if (plugin == null) {
            InstallFailInfo failInfo = new InstallFailInfo(name);
            failInfo.setError(-201, new AgilePluginException(-201, "plugin not found: " + name));
            synchronized (mInstallFailPluginMaps) {
                mInstallFailPluginMaps.put(name, failInfo);
            }
            if (pluginInitListener != null) {
                pluginInitListener.onInitFailure(failInfo);
            }
            return;
        }
        // The update listener is registered before the task is posted, so it is already in place
        // for any update result of this plugin.
        if (pluginUpdateListener != null) {
            addPluginUpdateListener(name, pluginUpdateListener);
        }
        mHandler.post(new InstallTask(this, plugin, pluginInitListener, pluginUpdateListener, stopStep, name));
    }

    /**
     * Tells the install's own listener and every init listener of the plugin how an install
     * ended: success, suspended at its stop step, or failure (kept in the fail map).
     */
    void notifyInstallResult(AgilePlugin plugin, InstallFailInfo failInfo, PluginInitListener pluginInitListener) {
        String name = plugin.getPluginName();
        // The call's own listener comes first, then a copy of the registered ones taken under
        // their lock. Listeners added or removed during the callbacks therefore don't disturb the
        // loop.
        List<PluginInitListener> listeners = new ArrayList<>();
        if (pluginInitListener != null) {
            listeners.add(pluginInitListener);
        }
        ArrayList<PluginInitListener> registered = mPluginInitListeners.get(name);
        if (registered != null) {
            synchronized (registered) {
                listeners.addAll(registered);
            }
        }
        // The state is read once, so the fail map, the callbacks and the update scheduling all act
        // on the same value.
        int state = plugin.getInstallState();
        synchronized (mInstallFailPluginMaps) {
            if (state == AgilePlugin.STATE_INSTALL_FAIL) {
                mInstallFailPluginMaps.put(name, failInfo);
            } else {
                mInstallFailPluginMaps.remove(name);
            }
        }
        for (PluginInitListener listener : listeners) {
            tellListener(listener, state, failInfo);
        }
        // Only a completed install schedules the update check; a pause at a stop step does not.
        if (state == AgilePlugin.STATE_INSTALLED) {
            scheduleUpdate(plugin);
        }
    }

    /**
     * An installed plugin is checked for an update once per process, mUpdateDelayTime after its
     * install, when an update server is set.
     */
    private void scheduleUpdate(AgilePlugin plugin) {
        // Without an update host nothing is recorded, so a later install can still schedule the
        // check once a host is set.
        if (TextUtils.isEmpty(UpdateManager.getUpdateHost())) {
            return;
        }
        synchronized (mUpdateScheduledPlugins) {
            // Set.add returns false for a name that is already present, which limits scheduling to
            // once per plugin per process, even across reinstalls.
            if (!mUpdateScheduledPlugins.add(plugin.getPluginName())) {
                return;
            }
        }
        mHandler.postDelayed(new UpdateRunnable(plugin), mUpdateDelayTime);
    }

    /**
     * Keeps a successful update and tells the plugin's update listeners, on the handler thread
     * where the check ran.
     */
    private void notifyUpdateResult(UpdateResult result) {
        // Any status other than -1 is passed to onSuccess below, but only status 1 is kept as an
        // update.
        if (result.status == 1) {
            synchronized (mUpdatePluginList) {
                mUpdatePluginList.add(result);
            }
        }
        ArrayList<UpdateListener> registered = mPluginUpdateListeners.get(result.pluginName);
        if (registered == null) {
            return;
        }
        List<UpdateListener> listeners;
        synchronized (registered) {
            // The copy lets a listener add or remove itself from inside its callback.
            listeners = new ArrayList<>(registered);
        }
        for (UpdateListener listener : listeners) {
            if (result.status == -1) {
                listener.onFailure(result);
            } else {
                listener.onSuccess(result);
            }
        }
    }

    /**
     * Maps a state to exactly one callback: STATE_INSTALLED gives success, STATE_INSTALL_PAUSE
     * gives suspend, and every other state gives failure.
     */
    static void tellListener(PluginInitListener listener, int state, InstallFailInfo failInfo) {
        if (state == AgilePlugin.STATE_INSTALLED) {
            listener.onInitSuccess(failInfo);
        } else if (state == AgilePlugin.STATE_INSTALL_PAUSE) {
            listener.onInitSuspend(failInfo);
        } else {
            listener.onInitFailure(failInfo);
        }
    }

    public void initPluginInfo(Application hostApplication) {
        initPluginInfo(hostApplication, null);
    }

    /**
     * Reads the plugin list once, registers the plugins and the host's proxy components, then runs
     * the installs that were asked for before.
     */
    public void initPluginInfo(Application hostApplication, ClassLoader hostClassLoader) {
        List<PluginInstallRequest> waitPlugins;
        synchronized (this) {
            // Runs once; later calls return without looking at their arguments.
            if (mHasInitPluginInfo) {
                return;
            }
            mHostApplication = hostApplication;
            mHostClassLoader = PluginUtils.getBaseClassLoader(hostApplication, hostClassLoader);
            addPluginInfo(hostApplication, mHostClassLoader);
            DynamicProxyManager.instance().init(hostApplication, hostPackageInfo(hostApplication));
            // The flag is set after registration, and both happen under the instance lock. An
            // install call racing with this either queues before the copy below or finds the
            // plugins already registered.
            mHasInitPluginInfo = true;
            synchronized (mWaitPlugins) {
                waitPlugins = new ArrayList<>(mWaitPlugins);
                mWaitPlugins.clear();
            }
        }
        // Queued requests run in the order they were made, outside the instance lock.
        for (PluginInstallRequest request : waitPlugins) {
            installPlugin(request.name, request.installStep, request.pluginInitListener, request.pluginUpdateListener);
        }
    }

    /**
     * The host's own components, from which the proxy slots are taken.
     */
    private static PackageInfo hostPackageInfo(Application hostApplication) {
        try {
            // The lookup is for the running app's own package. A failure becomes an
            // IllegalStateException that leaves initPluginInfo unfinished, with the flag still
            // false.
            return hostApplication.getPackageManager().getPackageInfo(hostApplication.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS
                            | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addPluginInfo(Application hostApplication, ClassLoader hostClassLoader) {
        try {
            // A parse failure does not stop init. The list starts empty, so only plugins handed to
            // install earlier are registered, and the error is kept with code -200.
            mPluginInfoList = PluginUtils.parsePluginInfo(hostApplication);
        } catch (Exception e) {
            mInitPluginException = new AgilePluginException(-200, e);
            PluginLog.e(TAG, "parse plugin info fail", e);
            mPluginInfoList = new ArrayList<>();
        }
        synchronized (mPluginList) {
            // Pending plugins are added after the parsed ones, and registerPlugin keeps the first
            // entry for a name, so a parsed plugin wins over a pending one with the same name.
            mPluginInfoList.addAll(mPendingPluginInfos);
            mPendingPluginInfos.clear();
        }
        registerPlugin(mPluginInfoList, hostApplication, hostClassLoader);
    }

    private void registerPlugin(List<PluginInfo> pluginInfoList, Application hostApplication,
                                ClassLoader hostClassLoader) {
        synchronized (mPluginList) {
            for (PluginInfo info : pluginInfoList) {
                // Existing entries are kept, so registering a name again neither replaces its
                // AgilePlugin nor resets that plugin's state.
                if (!mPluginList.containsKey(info.name)) {
                    mPluginList.put(info.name, new AgilePlugin(hostClassLoader, hostApplication, info.name, info));
                }
            }
        }
    }

    /**
     * The delay of the update check after a plugin's install, in milliseconds.
     */
    public void setUpdateDelayTime(int processCreateToUpgradeDelayTime) {
        // Applies to checks scheduled after this call; for example, 600000 gives a 10-minute
        // delay.
        mUpdateDelayTime = processCreateToUpgradeDelayTime;
    }

    public void setLoadingViewProvider(LoadingViewProvider provider) {
        mLoadingViewProvider = provider;
    }

    public void setLogout(ILog log) {
        PluginLog.setLogout(log);
    }

    /**
     * Debug mode
     */
    public void setDebugMode(boolean isDebug) {
        GlobalFlags.debugMode = isDebug;
    }



    public void setEventListener(PluginEventListener listener) {
        mEventListener = listener;
    }

    public LoadingViewProvider getLoadingViewProvider() {
        return mLoadingViewProvider;
    }

    /**
     * True when the plugin's apk was never installed: no check code recorded yet.
     */
    public boolean isFirstInstall(String pluginName) {
        AgilePlugin plugin = getPlugin(pluginName);
        return plugin != null && plugin.isFirstInstall();
    }

    public boolean isPluginReady(String name) {
        AgilePlugin plugin = getPlugin(name);
        // An unknown plugin is not ready, and neither is a plugin paused at a stop step; only
        // STATE_INSTALLED counts.
        return plugin != null && plugin.getInstallState() == AgilePlugin.STATE_INSTALLED;
    }

    public boolean isNeedReinstall(String name) {
        AgilePlugin plugin = getPlugin(name);
        return plugin != null && plugin.isNeedReinstall();
    }

    public boolean isNeedReinstall(PluginInfo pluginInfo) {
        return pluginInfo != null && isNeedReinstall(pluginInfo.name);
    }

    public void install(PluginInfo pluginInfo, final PluginInitListener pluginInitListener,
                        final UpdateListener pluginUpdateListener) {
        install(pluginInfo, null, pluginInitListener, pluginUpdateListener);
    }

    public void install(String name, PluginInitListener pluginInitListener,
                        UpdateListener pluginUpdateListener) {
        install(name, null, pluginInitListener, pluginUpdateListener);
    }

    /**
     * Registers a plugin the list did not hold, then installs it (up to stopStep when given).
     */
    public void install(PluginInfo pluginInfo, final InstallStep stopStep, final PluginInitListener pluginInitListener,
                        final UpdateListener pluginUpdateListener) {
        // There are three cases. After init, an unknown plugin is added to both the info list and
        // the registry. Before init, it waits in mPendingPluginInfos until addPluginInfo merges
        // it. An already registered name is left as it is.
        synchronized (this) {
            if (mHasInitPluginInfo && getPlugin(pluginInfo.name) == null) {
                mPluginInfoList.add(pluginInfo);
                registerPlugin(Collections.singletonList(pluginInfo), mHostApplication, mHostClassLoader);
            } else if (!mHasInitPluginInfo) {
                synchronized (mPluginList) {
                    if (!mPluginList.containsKey(pluginInfo.name)) {
                        mPendingPluginInfos.add(pluginInfo);
                    }
                }
            }
        }
        // The name-based install decides whether to run the request now or queue it.
        install(pluginInfo.name, stopStep, pluginInitListener, pluginUpdateListener);
    }

    /**
     * Before initPluginInfo the request waits in mWaitPlugins.
     */
    public void install(String name, InstallStep stopStep, PluginInitListener pluginInitListener,
                        UpdateListener pluginUpdateListener) {
        // initPluginInfo holds the same lock while it sets the flag and drains the queue, so every
        // request is either queued before the drain or run directly.
        synchronized (this) {
            if (!mHasInitPluginInfo) {
                PluginInstallRequest request = new PluginInstallRequest(name, stopStep, pluginInitListener, pluginUpdateListener);
                synchronized (mWaitPlugins) {
                    // contains relies on PluginInstallRequest.equals, so only an exact repeat is
                    // dropped.
                    if (!mWaitPlugins.contains(request)) {
                        mWaitPlugins.add(request);
                    }
                }
                return;
            }
        }
        installPlugin(name, stopStep, pluginInitListener, pluginUpdateListener);
    }

    /**
     * The plugin's install state (AgilePlugin.STATE_*), or -1 for an unknown plugin.
     */
    public int checkPluginState(String name) {
        AgilePlugin plugin = getPlugin(name);
        return plugin == null ? -1 : plugin.getInstallState();
    }

    public void addPluginUpdateListener(String name, UpdateListener updateListener) {
        ArrayList<UpdateListener> listeners = mPluginUpdateListeners.get(name);
        if (listeners == null) {
            // putIfAbsent followed by get hands racing callers the same list; a given listener
            // object is added only once.
            mPluginUpdateListeners.putIfAbsent(name, new ArrayList<UpdateListener>());
            listeners = mPluginUpdateListeners.get(name);
        }
        synchronized (listeners) {
            if (!listeners.contains(updateListener)) {
                listeners.add(updateListener);
            }
        }
    }

    public AgilePlugin getPlugin(final String name) {
        synchronized (mPluginList) {
            return mPluginList.get(name);
        }
    }


    /**
     * Equality compares the listeners and the step by reference, so two calls for the same name
     * with different listeners both stay queued.
     */
    private static class PluginInstallRequest {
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
        public boolean equals(Object obj) {
            if (!(obj instanceof PluginInstallRequest)) {
                return false;
            }
            PluginInstallRequest other = (PluginInstallRequest) obj;
            return TextUtils.equals(name, other.name) && pluginInitListener == other.pluginInitListener
                    && pluginUpdateListener == other.pluginUpdateListener && installStep == other.installStep;
        }

        @Override
        public int hashCode() {
            // Only the name is hashed, which stays consistent with equals because equal requests
            // have equal names.
            return name == null ? 0 : name.hashCode();
        }
    }

    /**
     * Keeps the listener for the plugin's next install results. A plugin that already finished
     * (installed, or failed when accurateFlag is false) tells the new listener at once, on the main
     * thread, through ReportResultTask.
     */
    private void addPluginInitListener(final String name, PluginInitListener pluginInitListener, boolean accurateFlag) {
        ArrayList<PluginInitListener> listeners = mPluginInitListeners.get(name);
        if (listeners == null) {
            mPluginInitListeners.putIfAbsent(name, new ArrayList<PluginInitListener>());
            listeners = mPluginInitListeners.get(name);
        }
        synchronized (listeners) {
            if (!listeners.contains(pluginInitListener)) {
                listeners.add(pluginInitListener);
            }
        }
        // The state is read after the listener is stored, so a result that lands between the two
        // steps is not missed.
        int state = checkPluginState(name);
        // With accurateFlag false, a stored failure is reported at once as well as a completed
        // install. A paused or unfinished plugin is left to notifyInstallResult.
        if (state == AgilePlugin.STATE_INSTALLED || (!accurateFlag && state == AgilePlugin.STATE_INSTALL_FAIL)) {
            // ReportResultTask reads the state again on the main thread, so the listener hears the
            // state as it stands then.
            new Handler(Looper.getMainLooper()).post(new ReportResultTask(this, name, pluginInitListener));
        }
    }

    public void addPluginInitListener(final String name, PluginInitListener pluginInitListener) {
        addPluginInitListener(name, pluginInitListener, false);
    }

    public void removePluginUpdateListener(String name, UpdateListener updateListener) {
        ArrayList<UpdateListener> listeners = mPluginUpdateListeners.get(name);
        if (listeners != null) {
            synchronized (listeners) {
                listeners.remove(updateListener);
            }
        }
    }

    public void removePluginInitListener(final String name, PluginInitListener pluginInitListener) {
        ArrayList<PluginInitListener> listeners = mPluginInitListeners.get(name);
        if (listeners != null) {
            synchronized (listeners) {
                listeners.remove(pluginInitListener);
            }
        }
    }

    @Deprecated
    public List<AgilePlugin> getAllAgilePlugins() {
        return getAllPlugins();
    }

    public List<AgilePlugin> getAllPlugins() {
        synchronized (mPluginList) {
            // A copy, so the caller can iterate while other threads register plugins.
            return new ArrayList<>(mPluginList.values());
        }
    }

    public List<PluginInfo> getPluginInfoList() {
        // Returns the list itself, not a copy; it is null until initPluginInfo has run.
        return mPluginInfoList;
    }

    public boolean bindService(PluginInfo pluginInfo, Intent service,
                               ServiceConnection conn, int flags, Context context) {
        return DynamicProxyHelper.bindService(pluginInfo, service, conn, flags, context);
    }

    public ComponentName startService(PluginInfo pluginInfo, Intent service, Context context) {
        return DynamicProxyHelper.startService(pluginInfo, service, context);
    }

    /**
     * Nothing in the framework reads these parameters any more.
     */
    @Deprecated
    public void initGlobalParams(String deviceType, String os, String OSVersions) {
    }

    public Uri contentResolverUriConvert(String name, Uri uri) {
        AgilePlugin plugin = getPlugin(name);
        // For an unknown plugin the uri is returned unchanged.
        return plugin == null ? uri : DynamicProxyHelper.contentResolverUriConvert(plugin.getPluginInfo(), uri);
    }

    public void startActivity(PluginInfo pluginInfo, Intent intent, Context context) {
        startActivity(pluginInfo, intent, context, null);
    }

    public void startActivity(PluginInfo pluginInfo, Intent intent, Context context, Bundle bundle) {
        DynamicProxyHelper.startActivity(pluginInfo, intent, context, bundle);
    }

    public void startActivityForResult(PluginInfo pluginInfo, Activity ac, Intent intent,
                                       int requestCode, Bundle bundle) {
        DynamicProxyHelper.startActivityForResult(pluginInfo, ac, intent, requestCode, bundle);
    }

    /**
     * The bytes the plugin's folder takes in external storage (in internal storage where no
     * external storage is usable).
     */
    public long getExternalDiskUsage(Context context, String name) {
        return FileHelper.sizeOf(PathManager.external(context).getPluginDir(name));
    }

    public long getInternalDiskUsage(Context context, String name) {
        return FileHelper.sizeOf(PathManager.internal(context).getPluginDir(name));
    }

    /**
     * Removes every installed file of the plugin and its version record; it stays registered and is
     * installed again from its source by the next install.
     */
    public boolean uninstallPlugin(Context context, String name) {
        AgilePlugin plugin = getPlugin(name);
        // False for an unknown plugin; otherwise whatever resetVersion returns.
        return plugin != null && plugin.resetVersion();
    }

    /**
     * Frees the proxy slots that earlier launches took.
     */
    public void recycleDynamicComponent(Context context) {
        DynamicProxyManager.instance().reset();
    }

    public void disableAutoUpdatePlugins() {
        synchronized (mDisableAutoUpdatePlugins) {
            // UpdateRunnable checks this when it runs, so the switch also stops checks that are
            // already scheduled.
            mDisableAutoUpdateAllPlugins = true;
        }
    }

    public void disableAutoUpdatePlugin(String name) {
        synchronized (mDisableAutoUpdatePlugins) {
            mDisableAutoUpdatePlugins.add(name);
        }
    }

    public boolean hasInstallFail() {
        synchronized (mInstallFailPluginMaps) {
            return !mInstallFailPluginMaps.isEmpty();
        }
    }

    public HashMap<String, InstallFailInfo> getInstallFailPlugins() {
        synchronized (mInstallFailPluginMaps) {
            // A shallow copy: the InstallFailInfo objects are the same ones the map holds.
            return new HashMap<>(mInstallFailPluginMaps);
        }
    }

    /**
     * True when a plugin was updated in this process; it runs the new version from the next start.
     */
    public boolean hasUpdate() {
        synchronized (mUpdatePluginList) {
            return !mUpdatePluginList.isEmpty();
        }
    }

    public ArrayList<UpdateResult> getUpdatePluginList() {
        synchronized (mUpdatePluginList) {
            return new ArrayList<>(mUpdatePluginList);
        }
    }

    /**
     * Loads a class through the plugin's class loader; the plugin must be installed.
     */
    public Class<?> loadPluginClass(String pluginName, String className) throws ClassNotFoundException {
        AgilePlugin plugin = getPlugin(pluginName);
        // A missing plugin, or one without a class loader, gives a ClassNotFoundException that
        // names the plugin.
        if (plugin == null || plugin.getClassLoader() == null) {
            throw new ClassNotFoundException(className + ", plugin not installed: " + pluginName);
        }
        return plugin.getClassLoader().loadClass(className);
    }

    public Application getHostApplication() {
        return mHostApplication;
    }

    /**
     * Deletes the folders of plugins that are not registered, in internal and external storage.
     */
    public void deleteInvalidPluginPath(Context context) {
        HashSet<String> names;
        synchronized (mPluginList) {
            // The names are copied under the lock, so the disk work below runs without holding
            // mPluginList.
            names = new HashSet<>(mPluginList.keySet());
        }
        FileHelper.prepareDirectory(PathManager.internal(context).getBaseDir(), names);
        FileHelper.prepareDirectory(PathManager.external(context).getBaseDir(), names);
    }

    /**
     * Runs on the handler thread. Its captured fields travel into PluginCallbackAdapter, which
     * hands the result back to notifyInstallResult on the main thread.
     */
    static class InstallTask implements Runnable {
        InstallTask(AgilePluginManager agilePluginManager,
                             AgilePlugin plugin, PluginInitListener pluginInitListener, UpdateListener pluginUpdateListener, InstallStep stopStep, String str) {
            this.manager = agilePluginManager;
            this.plugin = plugin;
            this.pluginInitListener = pluginInitListener;
            this.pluginUpdateListener = pluginUpdateListener;
            this.stopStep = stopStep;
            this.pluginName = str;
        }

        final AgilePluginManager manager;
        final AgilePlugin plugin;
        final PluginInitListener pluginInitListener;
        final UpdateListener pluginUpdateListener;
        final InstallStep stopStep;
        final String pluginName;

        @Override
        public void run() {
            plugin.install(stopStep, new PluginCallbackAdapter(this));
        }
    }

    /**
     * Posted to the main thread by addPluginInitListener to report a result that is already known.
     */
    private static class ReportResultTask implements Runnable {
        ReportResultTask(AgilePluginManager manager, String pluginName, PluginInitListener listener) {
            this.manager = manager;
            this.pluginName = pluginName;
            this.listener = listener;
        }

        final AgilePluginManager manager;
        final String pluginName;
        final PluginInitListener listener;

        /**
         * Tells the listener the plugin's current install result.
         */
        @Override
        public void run() {
            AgilePlugin plugin = manager.getPlugin(pluginName);
            // An unknown name reports nothing.
            if (plugin != null) {
                AgilePluginManager.tellListener(listener, plugin.getInstallState(), plugin.getInstallResult());
            }
        }
    }
}
