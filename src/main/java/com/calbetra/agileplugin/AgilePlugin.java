package com.calbetra.agileplugin;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.calbetra.agileplugin.dynamic.PluginManifest;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.exception.AgilePluginException;
import com.calbetra.agileplugin.log.PluginLog;
import com.calbetra.agileplugin.multidex.MultiDexInstaller;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.runtime.PluginContext;
import com.calbetra.agileplugin.utils.FileHelper;
import com.calbetra.agileplugin.utils.NativeStrings;
import com.calbetra.agileplugin.utils.PluginUtils;
import com.calbetra.agileplugin.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class AgilePlugin {
    /**
     * Install states fall in 11–15 and update states in 21–23. PREPARE_SUCCESS is a prepare()
     * result, not a state.
     */
    public static final int PREPARE_SUCCESS = 2;
    public static final int STATE_INSTALLED = 12;
    public static final int STATE_INSTALLING = 13;
    public static final int STATE_INSTALL_FAIL = 15;
    public static final int STATE_INSTALL_PAUSE = 14;
    public static final int STATE_UPDATED = 22;
    public static final int STATE_UPDATING = 23;
    public static final int STATE_WAIT_INSTALL = 11;
    public static final int STATE_WAIT_UPDATE = 21;
    private String mRecordVersion;
    private UpdateResult mUpdateResult;
    private int mInstallState = STATE_WAIT_INSTALL;
    private int mUpdateState = STATE_WAIT_UPDATE;
    interface InstallCallback {
        void onInstallResult(InstallFailInfo installFailInfo);
    }

    // each apk has a PackageId.
    private int mPackageId = 0;

    // plugin context.
    private PluginContext mPluginContext = null;

    private PluginManifest mLoadedApk = null;

    // cache package info, each plugin has a PackageInfo.
    private PackageInfo mPackageInfo = null;

    // cache resources instance.
    private Resources mResources = null;

    // base classloader
    private ClassLoader mBaseClassLoader;

    // each one bundle has a classloader.
    private PluginClassLoader mPluginClassLoader = null;

    private Application mBaseApplication;   //! 记录宿主Application

    // plugin application
    private Application mPluginApplication = null;

    // 记录插件名字
    private String mPluginName;
    // 记录插件版本号
    private String mBaseVersion;
    // 记录插件信息
    private PluginInfo mPluginInfo;

    //! 录日志时使用
    private String TAG;
    // 当前运行插件是否为Debug模式
    private boolean mIsLoadDebugApk = false;

    private final ReentrantLock mInstallAndUpdateLock = new ReentrantLock();

    // 记录安装结果
    private InstallFailInfo mInstallResult;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * info must not be null, because info.version is read before mPluginInfo is assigned. TAG and
     * mBaseVersion are already set when initPluginVersion runs.
     */
    public AgilePlugin(ClassLoader classLoader, Application application, String name, PluginInfo info) {
        mBaseClassLoader = PluginUtils.getBaseClassLoader(application, classLoader);
        mBaseApplication = application;
        mPluginName = name;
        TAG = NativeStrings.buildTag(name);
        mBaseVersion = info.version;
        initPluginVersion();
        mPluginInfo = info;
        mInstallResult = new InstallFailInfo(mPluginName);
    }

    // static accessors for private state
    static InstallFailInfo access$000(AgilePlugin plugin) {
        return plugin.mInstallResult;
    }

    static String access$100(AgilePlugin plugin) {
        return plugin.TAG;
    }

    static PluginContext access$200(AgilePlugin plugin) {
        return plugin.mPluginContext;
    }

    static void access$300(AgilePlugin plugin, PluginContext pluginContext) throws AgilePluginException {
        plugin.initApplication(pluginContext);
    }

    /**
     * Returns the value it stored, so a caller can assign the state and use it in one expression.
     */
    static int access$402(AgilePlugin plugin, int installState) {
        plugin.mInstallState = installState;
        return installState;
    }

    static void access$500(AgilePlugin plugin, AgilePluginException e, InstallCallback callBack) {
        plugin.handleInstallException(e, callBack);
    }

    /**
     * 升级到指定版本。
     */
    public native boolean upgradeVersion(String vs);

    /**
     * 初始化插件版本。
     */
    private native void initPluginVersion();

    /**
     * 回退插件版本。
     */
    public native boolean revertVersion();

    /**
     * 重置插件版本。
     */
    public native boolean resetVersion();

    /**
     * reset plugin.
     */
    private native boolean reset();

    /**
     * 删除当前插件。
     */
    private native boolean removeCurrentPlugin();

    /**
     * prepare plugin.
     */
    public native int prepare();

    /**
     * 安装当前插件
     */
    public native void install(InstallStep installStep, InstallCallback callBack);

    /**
     * 升级插件
     * @return 升级结果
     */
    public native synchronized UpdateResult update();

    /**
     * 判断安装是否需要暂停
     */
    private native boolean isPauseInstall(final InstallStep step, final InstallCallback callBack);

    /**
     * 处理安装异常
     */
    private native void handleInstallException(AgilePluginException e, final InstallCallback callBack);

    private native PathManager getPathManager();

    /**
     * prepare plugin apk.
     */
    private native boolean preparePluginApk();

    private native boolean preparePluginDex();

    private native boolean preparePackageInfo();

    /**
     * 解压so库，成功时创建 .mark 标记文件
     */
    private boolean preparePluginSoLib() {
        // Returns true only when extraction succeeds and a new .mark file is created. If .mark
        // already exists, createNewFile returns false and so does this method. Extraction errors
        // are printed and give false.
        FileHelper.prepareDirectory(getSoLibPath(), null);
        File soLibDir = new File(getSoLibPath());
        // If the path is missing or is not a directory after preparation, false is returned
        // without opening the apk.
        if (soLibDir.isDirectory()) {
            File apkFile = new File(getApkFilePath());
            boolean markCreated;
            try {
                ZipUtils.extractSoLib(apkFile, getSoLibPath());
                markCreated = new File(soLibDir, ".mark").createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!markCreated) {
                return false;
            }
            return true;
        }
        return false;
    }

    private native void installPluginApk() throws AgilePluginException;

    /**
     * Builds the plugin class loader over the apk, then installs dex files into it. Any failure,
     * including a null base class loader, is wrapped as AgilePluginException code -102.
     */
    private void installPluginDex() throws AgilePluginException {
        try {
            if (mBaseClassLoader == null) {
                throw new NullPointerException("base classloader is null, please check init.");
            }
            // mPackageInfo must already be set, since its applicationInfo is read here.
            mPluginClassLoader = new PluginClassLoader(getApkFilePath(), getDexOptPath(),
                    mPackageInfo.applicationInfo.nativeLibraryDir, mBaseClassLoader);
            // In opt start-up mode the dex files come from the host's own code path instead of the
            // plugin apk. Both paths use the same class loader and dex opt directory.
            if (isOptStartUp()) {
                PluginLog.e(TAG, "isOptStartUp, install multi dex from host: "
                        + mBaseApplication.getPackageCodePath());
                MultiDexInstaller.install(mBaseApplication, mBaseApplication.getPackageCodePath(), getDexOptPath(),
                        mPluginClassLoader, mPluginName);
                PluginLog.e(TAG, "isOptStartUp, install complete, classloader: " + mPluginClassLoader);
            } else {
                MultiDexInstaller.install(mBaseApplication, getApkFilePath(), getDexOptPath(), mPluginClassLoader,
                        mPluginName);
            }
        } catch (Exception e) {
            throw new AgilePluginException(-102, e);
        }
    }

    /**
     * 解压so库
     * @throws AgilePluginException
     */
    private void installPluginSoLib() throws AgilePluginException {
        // The .mark file records a finished extraction. When it exists, nothing is done. Otherwise
        // the libraries are extracted and the mark is written last, so an interrupted extraction
        // is redone on the next call. Any failure becomes code -101.
        try {
            File soLibDir = new File(getSoLibPath());
            if (!soLibDir.isDirectory()) {
                throw new IOException("so lib is not a directory");
            }
            File markFile = new File(soLibDir, ".mark");
            if (!markFile.exists()) {
                File apkFile = new File(getApkFilePath());
                ZipUtils.extractSoLib(apkFile, getSoLibPath());
                if (!markFile.createNewFile()) {
                    throw new IOException("create file: " + apkFile + " fail.");
                }
            }
        } catch (Exception e) {
            throw new AgilePluginException(-101, e);
        }
    }

    private native PluginContext installPluginContext() throws AgilePluginException;

    private native void initPluginResources(PluginContext pluginContext) throws Exception;

    private native void installPluginPackageInfo() throws AgilePluginException;

    /**
     * 初始化Application
     * @throws AgilePluginException
     */
    private native void initApplication(PluginContext pluginContext) throws AgilePluginException;

    private native void installLoadedApk() throws AgilePluginException;

    public native String getVersionName();

    public native String getVersionCode();

    /**
     * 判断是否基线版本
     * @return return true 表示是基线
     */
    private native boolean isBaseVersion();
    /**
     * 记录apk校验码
     */
    private synchronized native void recordApkCheckCode();
    /**
     * 检查调试运行模式
     */
    private native void checkRunDebugMode();
    /**
     * 清除不合法的版本
     */
    private native void removeInvalidVersion();

    /**
     * 保证版本秩序合法性
     */
    private native void ensureVersionValid();

    //获取插件校验文件的路径
    private native String getCheckCodePath();

    private native String getLocalPath();

    private native String getCurrentExecutePath();

    private native String getRemotePath();

    private native Class getContextWrapperClass(Class applicationClass);

    //路径
    private native String getSoLibPath();
    private native String getPrivateDataPath();
    private native String getDexOptPath();
    private native void setLocalPath(String path);
    private native String getPrivateExecutePath();

    public native AgilePlugin cloneOne();

    public native String getPluginName();

    public native boolean isDynamicProxyEnable();

    public native String getBaseVersion();

    public native String getApkFilePath();

    public native String getBaseApkFilePath();

    public native boolean isThirdPlugin();

    public native boolean isRemotePlugin();

    public native boolean isBundle();

    public native int getPackageId();

    public native PackageInfo getPackageInfo();

    public native PluginManifest getLoadedApk();

    public native PluginContext getPluginContext();

    public native Resources getResources();

    public native PluginInfo getPluginInfo();
    /**
     * get the plugin's application.
     */
    public native Application getApplication();

    public native Application getBaseApplication();

    /**
     * get the plugin's ClassLoader.
     */
    public native PluginClassLoader getClassLoader();

    public native boolean isOptStartUp();

    public native int getInstallState();

    public native InstallFailInfo getInstallResult();

    public native InstallStep getInstallStep();
}
