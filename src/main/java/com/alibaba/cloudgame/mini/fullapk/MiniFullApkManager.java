/*
 * Runs the full-APK update flow from one shared instance. init registers a download service,
 * creates the FullApkInfo and subscribes to config so buildFullApkInfo sets its URL and size.
 * startUpdate downloads the APK through the registered DownloadManager, or, if the file already
 * exists, shows the update dialog or launches directly. Launching follows the plugin-mode
 * resource: a handover to the plugin service through PluginLaunchTask and PluginInitCallback, or
 * an APK install. Plugin install state lives in shared preferences, and the speed methods switch
 * the download between full speed and a configured limit, telling registered speed listeners.
 */
package com.alibaba.cloudgame.mini.fullapk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.download.DownloadSpeedManager;
import com.alibaba.cloudgame.mini.download.MiniDownloadServiceImpl;
import com.alibaba.cloudgame.mini.download.SmartDownloadManager;
import com.alibaba.cloudgame.mini.fullapk.model.FullApkInfo;
import com.alibaba.cloudgame.mini.game.event.GameEvent280Manager;
import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginLifecycle;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginManager;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.protocol.download.DownloadManager;
import com.alibaba.cloudgame.mini.protocol.download.DownloadStatus;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.FileUtils;
import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.mini.utils.UpdateUtils;
import com.alibaba.cloudgame.mini.widget.CGDialogUtil;
import com.alibaba.cloudgame.mini.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 完整包更新
 */
public class MiniFullApkManager {

    private static final String TAG = "MiniFullApkManager";

    /**
     * The holder class delays creating the instance until getInstance first touches it, and JVM
     * class initialization makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final MiniFullApkManager INSTANCE = new MiniFullApkManager();
    }

    public static MiniFullApkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null until init runs; buildFullApkInfo and startDownloadFullApk dereference it without a
     * check, so init must come before any config callback or download start.
     */
    FullApkInfo mFullApkInfo;
    /**
     * Blocks a second pluginLaunchFullApk while one is pending; PluginInitCallback clears it in
     * each of its three outcomes.
     */
    boolean isDoPlugin = false;
    /**
     * Both listener lists are kept free of duplicates by their register methods.
     */
    ArrayList<DownloadListener> mIDownloadListeners = new ArrayList<>();
    private ArrayList<FullSpeedDownloadListener> mIFullSpeedDownloadListeners = new ArrayList<FullSpeedDownloadListener>();
    private boolean mDestroying = false;
    boolean mDownloadStared = false;
    /**
     * Volatile so other threads see the latest value; it is true from fullSpeedDownload until
     * normalDownload.
     */
    private volatile boolean mFullDownloading = false;
    private boolean mPerformStart = false;
    private final String SHARED_PREFERENCE_PLUGIN_INIT = "plugin_init";
    private final String SHARED_PREFERENCE_PRE_INSTALL = "plugin_pre_install";//插件预安装
    /**
     * A negative value means limitDownloadSpeed has not been called yet, and normalDownload then
     * falls back to the max-speed resource.
     */
    private float mLimitDownloadSpeed = -1;
    /**
     * Reset at each plugin launch and set by PluginInitCallback, so in test mode at most one
     * timing toast shows per launch.
     */
    boolean isAlreadyShowToast = false;
    private LoadingDialog mLoadingDialog;

    /**
     * Called with true by fullSpeedDownload and with false by normalDownload.
     */
    public interface FullSpeedDownloadListener {
        public void onFullSpeedChanged(boolean isFullSpeed);
    }

    private MiniFullApkManager() {

    }

    /**
     * Must run before the other methods: it registers the DownloadManager that
     * checkDownloadService looks for and creates mFullApkInfo, then adds the config listener that
     * supplies the URL. Clearing mDestroying makes a re-init after destroy report as active.
     */
    public void init() {
        TraceUtils.i(TAG, "init");
        mDestroying = false;
        ServiceLocator.register(DownloadManager.class, new MiniDownloadServiceImpl());
        mFullApkInfo = new FullApkInfo(ContextUtils.getApplication());
        MiniConfigManager.getInstance().addListener(new FullApkInfoCallback(this));
    }

    /**
     * build full apk info according to the MiniConfig
     *
     * @param fullApkUrl the url of full apk
     */
    final void buildFullApkInfo(final String fullApkUrl) {
        TraceUtils.i(TAG, "buildFullApkInfo " + fullApkUrl);
        // A null or empty URL leaves the previous URL and size untouched.
        if (TextUtils.isEmpty(fullApkUrl)) {
            return;
        }
        mFullApkInfo.downloadUrl = fullApkUrl;
        // A positive size resource is divided by 1024, for example 204800 becomes 200. Otherwise
        // the size is read from the URL on a background thread, and apkSize keeps its old value
        // until that task finishes.
        int defaultFullApkSize = ContextUtils.getInt(R.integer.minigame_download_full_apk_size);
        if (defaultFullApkSize > 0) {
            mFullApkInfo.apkSize = defaultFullApkSize / 1024;
        } else {
            ThreadUtils.submit(new Runnable() {
                @Override
                public void run() {
                    mFullApkInfo.apkSize = FileUtils.getFileSizeByUrl(fullApkUrl);
                    TraceUtils.i(TAG, "buildUpdateInfo apkSize=" + mFullApkInfo.apkSize);
                }
            });
        }
    }

    public void destroy() {
        SmartDownloadManager.getInstance().destroy();
        // Set before the cancel so isDestroying already returns true while the cancel runs.
        mDestroying = true;
        stopDownloadFullApk();
        mDownloadStared = false;
    }

    /**
     * Returns false until init has registered a DownloadManager; the download control methods
     * return early on false.
     */
    private boolean checkDownloadService() {
        if (ServiceLocator.get(DownloadManager.class) == null) {
            return false;
        }
        return true;
    }

    public String getFullApkDownloadUrl() {
        if (mFullApkInfo == null) {
            return null;
        }
        return mFullApkInfo.downloadUrl;
    }

    public FullApkInfo getFullApkInfo() {
        return mFullApkInfo;
    }

    public void resumeDownloadFullApk() {
        if (!checkDownloadService()) {
            return;
        }
        if (mFullApkInfo == null) {
            return;
        }
        ServiceLocator.get(DownloadManager.class).resume(mFullApkInfo.downloadUrl);
    }

    public void stopDownloadFullApk() {
        if (!checkDownloadService()) {
            return;
        }
        // Cancels by the current URL, which is null when mFullApkInfo has not been created.
        ServiceLocator.get(DownloadManager.class).cancel(getFullApkDownloadUrl());
    }

    public void setDownloadSpeed(float limitSpeed) {
        if (!checkDownloadService()) {
            return;
        }
        if (mFullApkInfo == null) {
            return;
        }
        ServiceLocator.get(DownloadManager.class).setSpeedLimit(mFullApkInfo.downloadUrl, limitSpeed);
    }

    final void doShowFullApkUpdateDialog(final Context context) {
        // The background check runs on the caller's thread, while the dialog itself is built on
        // the main thread.
        if (ContextUtils.isBackground(context)) {
            return;
        }
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity currentActivity = null;
                    currentActivity = ContextUtils.getActivity(context);
                    TraceUtils.i(TAG, "doShowFullApkUpdateDialog activity=" + currentActivity);
                    CGDialogUtil.showDialog(currentActivity, "code_100", "");
                    Map<String, Object> args = new HashMap<>();
                    args.put("state", "0");
                    MonitorManager.getInstance().reportFullApkEvent("updateDialog", args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showFullApkUpdateDialog(final Context context) {
        // In press-test mode nothing happens. In plugin mode an installed plugin launches at once,
        // a pre-installed one gets the dialog, and otherwise pluginPreInstall is called with a
        // PreInstallDialogCallback carrying the start time. Outside plugin mode the dialog shows
        // directly.
        boolean isPluginLaunchApk = (context.getResources().getBoolean(R.bool.minigame_update_plugin_mode));
        TraceUtils.i(TAG, "showFullApkUpdateDialog isPluginLaunchApk=" + isPluginLaunchApk);
        if (ContextUtils.getBoolean(R.bool.minigame_sdk_press_test)) {
            TraceUtils.e(TAG, "showFullApkUpdateDialog: press test now, ignore!");
            return;
        }
        if (isPluginLaunchApk) {
            if (isPluginInstalled(context)) {
                pluginLaunchFullApk(ContextUtils.getActivity(context));
            } else {
                if (isPluginPreInstalled(context)) {
                    doShowFullApkUpdateDialog(context);
                } else {
                    long startTime = System.currentTimeMillis();
                    pluginPreInstall(new PreInstallDialogCallback(this, startTime, context));
                }
            }
        } else {
            TraceUtils.i(TAG, "NOT PLUGIN MODE");
            doShowFullApkUpdateDialog(context);
        }
    }

    public void dismissLoadingDialog() {
        // The reference is cleared only after a dismiss, so a dialog that is not showing is kept.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void fullApkUpdateNoDialog(final Context context) {
        // Branches like showFullApkUpdateDialog, with three differences: a pre-installed plugin
        // launches directly instead of showing the dialog, outside plugin mode the APK is
        // installed, and there is no press-test check.
        boolean isPluginLaunchApk = (context.getResources().getBoolean(R.bool.minigame_update_plugin_mode));
        TraceUtils.i(TAG, "fullApkUpdateNoDialog isPluginLaunchApk=" + isPluginLaunchApk);
        if (isPluginLaunchApk) {
            if (isPluginInstalled(context)) {
                pluginLaunchFullApk(ContextUtils.getActivity(context));
            } else {
                if (isPluginPreInstalled(context)) {
                    pluginLaunchFullApk(ContextUtils.getActivity(context));
                } else {
                    long startTime = System.currentTimeMillis();
                    pluginPreInstall(new PreInstallLaunchCallback(this, startTime, context));
                }
            }
        } else {
            TraceUtils.i(TAG, "NOT PLUGIN MODE");
            installLaunchFullApk(ContextUtils.getActivity(context));
        }
    }

    /**
     * plugin pre install
     */
    private void pluginPreInstall(final PluginLifecycle callback) {
        // Does nothing when no PluginManager is registered.
        PluginManager iPluginService = ServiceLocator.get(PluginManager.class);
        TraceUtils.i(TAG, "pluginPreInstall iPluginService=" + iPluginService);
        if (iPluginService != null) {
            iPluginService.removeLifecycleListener(callback);
        }
    }

    /**
     * A non-null context is returned unchanged.
     */
    private Context getContext(Context context) {
        if (context == null) {
            return ContextUtils.getActivity(context);
        }
        return context;
    }

    final void savePluginInstallStatus(final Context context, int value) {
        TraceUtils.i(TAG, "savePluginInstallStatus value=" + value);
        SharedPreferencesUtil.savePreferenceInt(getContext(context), SHARED_PREFERENCE_PLUGIN_INIT, value);
    }

    public boolean isPluginInstalled(final Context context) {
        // A stored value of 1 means installed, and a missing key reads as 0. PluginInitCallback
        // writes 1 in its prepare and release paths and 0 in its install path.
        return SharedPreferencesUtil.getPreferenceInt(getContext(context), SHARED_PREFERENCE_PLUGIN_INIT, 0) == 1;
    }

    final void savePluginPreInstallStatus(Context context, int value) {
        TraceUtils.i(TAG, "savePreInstallStatus value=" + value);
        SharedPreferencesUtil.savePreferenceInt(getContext(context), SHARED_PREFERENCE_PRE_INSTALL, value);
    }

    public boolean isPluginPreInstalled(final Context context) {
        // Uses the same 1-or-0 convention as the install flag, under its own key.
        boolean ret = SharedPreferencesUtil.getPreferenceInt(getContext(context), SHARED_PREFERENCE_PRE_INSTALL, 0) == 1;
        TraceUtils.i(TAG, "isPluginPreInstalled =" + ret);
        return ret;
    }

    public void performStart() {
        // Nothing in this class clears the flag, so it stays true once set.
        mPerformStart = true;
    }

    public boolean isPerformStart() {
        return mPerformStart;
    }

    public DownloadStatus getDownloadStatus() {
        if (!checkDownloadService()) {
            // Without a download service the status is FAILED, so isDownloadStatusError also
            // returns true.
            return DownloadStatus.FAILED;
        }
        return ServiceLocator.get(DownloadManager.class).getStatus(getFullApkDownloadUrl());
    }

    public void startUpdate(final Context context) {
        // An existing APK file skips the download and goes straight to the dialog or plugin launch
        // path.
        if (isFullApkReady(context)) {
            showFullApkUpdateDialog(context);
            return;
        }
        startDownloadFullApk(context);
    }

    /**
     * 下载完整包
     */
    private void startDownloadFullApk(final Context context) {
        // The stored MD5 is cleared before the new download begins.
        UpdateUtils.saveFullApkMd5(ContextUtils.getApplication(), null);
        // mDownloadStared is set only when a DownloadManager took the request.
        if (ServiceLocator.get(DownloadManager.class) != null) {
            ServiceLocator.get(DownloadManager.class).download(mFullApkInfo.downloadUrl, mDownloadListener);
            mDownloadStared = true;
        }
        // A positive max-speed resource is applied as the starting limit. If the 280 event manager
        // has speed limiting on, DownloadSpeedManager then also resets the speed for this URL.
        if (ContextUtils.getInt(R.integer.minigame_download_max_speed) > 0) {
            ServiceLocator.get(DownloadManager.class).setSpeedLimit(mFullApkInfo.downloadUrl, ContextUtils.getInt(R.integer.minigame_download_max_speed));
        }
        if (GameEvent280Manager.getInstance().isDownloadSpeedLimit()) {
            DownloadSpeedManager.getInstance().resetSpeed(mFullApkInfo.downloadUrl);
        }
    }

    /**
     * 是否已经下载完整包
     */
    public boolean isFullApkReady(Context context) {
        // Only file existence decides; the plugin install state is logged but not used.
        boolean apkExists = UpdateUtils.isApkExists(context);
        TraceUtils.i(TAG, "isFullApkReady: ret=" + (apkExists) + " apkExists=" + apkExists + " isPluginInstalled=" + isPluginInstalled(context));
        return apkExists;
    }

    /**
     * 安装启动全量包
     */
    public void installLaunchFullApk(Activity currentActivity) {
        TraceUtils.i(TAG, "installLaunchFullApk");
        final Map<String, Object> args = new HashMap<>();
        // start_type 2 marks the install route, against 1 in PluginLaunchTask. State 0 is reported
        // before the install begins.
        args.put("start_type", "2");
        args.put("state", "0");
        MonitorManager.getInstance().reportFullApkEvent("start", args);
        UpdateUtils.installApk(currentActivity);
    }

    /**
     * 启动插件化方式
     *
     * @param currentActivity activity
     */
    public void pluginLaunchFullApk(Activity currentActivity) {
        try {
            isAlreadyShowToast = false;
            TraceUtils.i(TAG, "pluginLaunchFullApk activity=" + currentActivity);
            // A call while isDoPlugin is true returns at once, though the toast flag above has
            // already been reset.
            if (isDoPlugin) {
                TraceUtils.i(TAG, "pluginLaunchFullApk: is doing");
                return;
            }
            isDoPlugin = true;
            // The previous dialog is dismissed and a loading dialog is shown. Only
            // PluginInitCallback's install path closes it, through dismissLoadingDialog.
            CGDialogUtil.dismissLastDialog();
            mLoadingDialog = new LoadingDialog(ContextUtils.getActivity(currentActivity));
            mLoadingDialog.show();
            long startTime = System.currentTimeMillis();
            final Activity finalCurrentActivity = ContextUtils.getActivity(currentActivity);
            TraceUtils.i(TAG, "pluginLaunchFullApk finalCurrentActivity=" + finalCurrentActivity);
            // Posting moves the plugin handover to a later main-thread turn, after the loading
            // dialog's show call. startTime lets PluginInitCallback measure the whole switch.
            ThreadUtils.getMainHandler().post(new PluginLaunchTask(this, startTime, finalCurrentActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerDownloadListener(DownloadListener downloadManagerListener) {
        // A listener already present is not added again; the unregister methods ignore null.
        if (!mIDownloadListeners.contains(downloadManagerListener)) {
            mIDownloadListeners.add(downloadManagerListener);
        }
        TraceUtils.i(TAG, "registerDownloadListener: size=" + mIDownloadListeners.size());
    }

    public void unRegisterDownloadListener(DownloadListener downloadManagerListener) {
        if (downloadManagerListener != null) {
            mIDownloadListeners.remove(downloadManagerListener);
        }
        TraceUtils.i(TAG, "unRegisterDownloadListener: size=" + mIDownloadListeners.size());
    }

    public void registerFullSpeedDownloadListener(FullSpeedDownloadListener downloadManagerListener) {
        if (!mIFullSpeedDownloadListeners.contains(downloadManagerListener)) {
            mIFullSpeedDownloadListeners.add(downloadManagerListener);
        }
        TraceUtils.i(TAG, "registerFullSpeedDownloadListener: size=" + mIFullSpeedDownloadListeners.size());
    }

    public void unRegisterFullSpeedDownloadListener(FullSpeedDownloadListener downloadManagerListener) {
        if (downloadManagerListener != null) {
            mIFullSpeedDownloadListeners.remove(downloadManagerListener);
        }
        TraceUtils.i(TAG, "unRegisterFullSpeedDownloadListener: size=" + mIFullSpeedDownloadListeners.size());
    }

    public boolean isDownloadStared() {
        return mDownloadStared;
    }

    public boolean isFullDownloading() {
        return mFullDownloading;
    }

    public void autoFullSpeedDownload() {
        // If already at full speed, nothing changes and the auto flag is left as it is.
        if (mFullDownloading) {
            return;
        }
        if (ContextUtils.isTestMode()) {
            ToastUtils.showLong("长时间未操作，开启全速下载");
        }
        fullSpeedDownload();
        // Set after fullSpeedDownload because that method clears the flag; reversing the order
        // would leave it false.
        mAutoFullDownloading = true;
    }

    public void fullSpeedDownload() {
        if (!checkDownloadService()) {
            return;
        }
        if (mFullApkInfo == null) {
            return;
        }
        TraceUtils.i(TAG, "fullSpeedDownload");
        // The flags change before the pause call and before listeners are told true.
        mFullDownloading = true;
        mAutoFullDownloading = false;
        ServiceLocator.get(DownloadManager.class).pause(mFullApkInfo.downloadUrl);
        for (FullSpeedDownloadListener listener : mIFullSpeedDownloadListeners) {
            listener.onFullSpeedChanged(true);
        }
    }

    public void limitDownloadSpeed(float speed) {
        if (ContextUtils.isTestMode()) {
            LogUtils.v(TAG, "bwe- download- limitDownloadSpeed=" + speed);
        }
        // Stored even when the service or info is missing, so a later normalDownload reuses it.
        mLimitDownloadSpeed = speed;
        setDownloadSpeed(mLimitDownloadSpeed);
    }

    public void normalDownload() {
        if (!checkDownloadService()) {
            return;
        }
        if (mFullApkInfo == null) {
            return;
        }
        TraceUtils.i(TAG, "normalDownload");
        mFullDownloading = false;
        mAutoFullDownloading = false;
        // The speed-limit resource both sets the 280 manager's flag and picks the branch. When it
        // is off, a stored limit of 512 is reapplied as 512, while the starting -1 falls back to
        // the max-speed resource.
        GameEvent280Manager.getInstance().setDownloadSpeedLimit(ContextUtils.getBoolean(R.bool.minigame_download_speed_limit));
        if (ContextUtils.getBoolean(R.bool.minigame_download_speed_limit)) {
            DownloadSpeedManager.getInstance().resetSpeed(mFullApkInfo.downloadUrl);
        } else {
            float speedLimit = mLimitDownloadSpeed >= 0 ? mLimitDownloadSpeed : ContextUtils.getInt(R.integer.minigame_download_max_speed);
            setDownloadSpeed(speedLimit);
        }
        for (FullSpeedDownloadListener listener : mIFullSpeedDownloadListeners) {
            listener.onFullSpeedChanged(false);
        }
        // Video limiting is switched off after the listeners are told that full speed has ended.
        SmartDownloadManager.getInstance().setLimitVideo(false);
    }

    public boolean isDownloadStatusError() {
        return getDownloadStatus() == DownloadStatus.FAILED;
    }

    public void launchFullApk(Activity currentActivity) {
        // Needs the application and its resources to read the plugin-mode flag; without them it
        // logs and returns.
        if (!(ContextUtils.getApplication() != null && ContextUtils.getApplication().getResources() != null)) {
            TraceUtils.e(TAG, "launchFullApk application or resources is null");
            return;
        }
        boolean isPluginLaunchApk = (ContextUtils.getApplication().getResources().getBoolean(R.bool.minigame_update_plugin_mode));
        if (isPluginLaunchApk) {
            pluginLaunchFullApk(currentActivity);
        } else {
            installLaunchFullApk(currentActivity);
        }
    }

    public boolean isDestroying() {
        return mDestroying;
    }

    /**
     * Set by autoFullSpeedDownload and cleared by fullSpeedDownload and normalDownload, so it is
     * true only after a full-speed switch made through the automatic path.
     */
    private boolean mAutoFullDownloading = false;

    public boolean isAutoFullDownloading() {
        return mAutoFullDownloading;
    }

    /**
     * Created with the other instance fields while the singleton is built, and passed to the
     * download call in startDownloadFullApk as its progress listener.
     */
    private final DownloadListener mDownloadListener = new FullApkDownloadListener(this);
}
