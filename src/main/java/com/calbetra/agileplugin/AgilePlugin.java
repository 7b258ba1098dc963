/*
 * Manages one plugin apk inside a host app: where its files live, which version runs, and a staged
 * install that turns the apk into a class loader, a parsed manifest, a context, resources and a
 * running Application. The version comes from the PluginFiles record or else the base version in
 * PluginInfo, and the apk, so lib and optimised dex paths are derived from it through a
 * PathManager chosen by isThirdPlugin. install walks the InstallStep order under
 * mInstallAndUpdateLock, skipping steps already recorded in mInstallStep and pausing at a
 * requested stop step; the last step, creating the plugin Application, is posted to the main
 * thread. prepare reuses the apk, package info and so lib steps without loading code, while update
 * runs under the object's monitor. Results reach callers through InstallCallback, which carries
 * the shared mInstallResult.
 */
package com.calbetra.agileplugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbetra.agileplugin.dynamic.PluginManifest;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.exception.AgilePluginException;
import com.calbetra.agileplugin.log.PluginLog;
import com.calbetra.agileplugin.multidex.MultiDexInstaller;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.path.PluginFiles;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.runtime.PluginContext;
import com.calbetra.agileplugin.runtime.PluginResources;
import com.calbetra.agileplugin.runtime.ThirdPluginContext;
import com.calbetra.agileplugin.utils.ApkSignatures;
import com.calbetra.agileplugin.utils.DigestUtils;
import com.calbetra.agileplugin.utils.FileHelper;
import com.calbetra.agileplugin.utils.IoUtils;
import com.calbetra.agileplugin.utils.NativeStrings;
import com.calbetra.agileplugin.utils.PluginUtils;
import com.calbetra.agileplugin.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public class AgilePlugin {
    /**
     * Install states use the codes 11 to 15 and update states the codes 21 to 23; prepare returns
     * PREPARE_SUCCESS or a negative error code instead.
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
    /**
     * Selects the version folder for the apk, the so libs and the optimised dex; it is set from
     * the saved record or the base version, and changed by upgradeVersion and revertVersion.
     */
    private String mRecordVersion;
    private UpdateResult mUpdateResult;
    private int mInstallState = STATE_WAIT_INSTALL;
    private int mUpdateState = STATE_WAIT_UPDATE;
    /**
     * Receives the shared mInstallResult, whose error code is reset to 0 at the start of each
     * install and set only when a step fails.
     */
    interface InstallCallback {
        void onInstallResult(InstallFailInfo installFailInfo);
    }

    // each apk has a PackageId.
    private int mPackageId = 0;

    // plugin context.
    private PluginContext mPluginContext = null;

    /**
     * Set only after parseIntentFilters returns, so it stays null while the loaded apk step has
     * not succeeded.
     */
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

    /**
     * Held by prepare and install for their whole run, callbacks included; because it is
     * reentrant, a callback that calls install again on the same thread does not block. update
     * does not take it, and the posted application task runs after it is released.
     */
    private final ReentrantLock mInstallAndUpdateLock = new ReentrantLock();

    // 记录安装结果
    private InstallFailInfo mInstallResult;

    // 当前安装步骤: the last step done, and the step an install stops at (null: all of them)
    private InstallStep mInstallStep = null;
    /**
     * isPauseInstall compares it with each finished step; null matches none, so the install runs
     * to the end.
     */
    private InstallStep mStopStep = null;

    /**
     * initPluginVersion reads only the application, the name and the base version, so it can run
     * before mPluginInfo is set; info must not be null, since its version is read here.
     */
    public AgilePlugin(ClassLoader classLoader, Application application, String name, PluginInfo info) {
        mBaseClassLoader = PluginUtils.getBaseClassLoader(application, classLoader);
        mBaseApplication = application;
        mPluginName = name;
        TAG = NativeStrings.Bb(name);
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

    static int access$402(AgilePlugin plugin, int installState) {
        plugin.mInstallState = installState;
        return installState;
    }

    static void access$500(AgilePlugin plugin, AgilePluginException e, InstallCallback callBack) {
        plugin.handleInstallException(e, callBack);
    }

    /**
     * 升级到指定版本。 The plugin then runs from that version's folder; the record is written
     * by whoever prepared it (PluginFiles.writeVersion).
     */
    public boolean upgradeVersion(String vs) {
        if (vs == null || vs.length() == 0) {
            return false;
        }
        // Only the in-memory version changes; resetting the state and the step makes the next
        // install redo every step against the new version's folder instead of returning the
        // earlier result.
        mRecordVersion = vs;
        mInstallState = STATE_WAIT_INSTALL;
        mInstallStep = null;
        return true;
    }

    /**
     * 初始化插件版本。 The recorded version, else the base version.
     */
    private void initPluginVersion() {
        mRecordVersion = PluginFiles.readVersion(mBaseApplication, mPluginName);
        // With no saved record the plugin runs from the base version, which is
        // PluginFiles.DEFAULT_VERSION when PluginInfo gave none.
        if (mRecordVersion == null) {
            mRecordVersion = getBaseVersion();
        }
    }

    /**
     * 回退插件版本。 Back to the base version: its record is removed.
     */
    public boolean revertVersion() {
        // If the record cannot be cleared, nothing in memory changes and false is returned.
        if (!PluginFiles.clearVersion(mBaseApplication, mPluginName)) {
            return false;
        }
        mRecordVersion = getBaseVersion();
        mInstallState = STATE_WAIT_INSTALL;
        mInstallStep = null;
        return true;
    }

    /**
     * 重置插件版本。 Back to the base version, with every installed file removed.
     */
    public boolean resetVersion() {
        // The short-circuit && runs reset only when the revert succeeded.
        return revertVersion() && reset();
    }

    /**
     * reset plugin.
     */
    private boolean reset() {
        return FileHelper.prepareDirectory(new File(getPathManager().getPluginDir(mPluginName)), new HashSet<String>());
    }

    /**
     * 删除当前插件。
     */
    private native boolean removeCurrentPlugin();

    /**
     * prepare plugin: the apk of the current version is copied and checked, its package info read
     * and its so libs extracted, without loading it. PREPARE_SUCCESS or the error code.
     */
    public int prepare() {
        mInstallAndUpdateLock.lock();
        try {
            // The steps run in this order because the package info and so lib steps both read the
            // apk copied by the first one. Each failure is logged and turned into a code (-100,
            // -203 or -101) rather than thrown.
            if (!preparePluginApk()) {
                return -100;
            }
            if (!preparePackageInfo()) {
                return -203;
            }
            if (!preparePluginSoLib()) {
                return -101;
            }
            // mInstallStep is not advanced here, so a later install repeats these steps; it then
            // finds the verified apk in place and, because of the .mark file, skips extracting the
            // so libs again.
            return PREPARE_SUCCESS;
        } finally {
            mInstallAndUpdateLock.unlock();
        }
    }

    /**
     * 安装当前插件: runs the steps not done yet, up to installStep when it is given, on the caller's
     * thread; the plugin application is created on the main thread by CreateApplicationTask.
     */
    public void install(InstallStep installStep, InstallCallback callBack) {
        mInstallAndUpdateLock.lock();
        try {
            // An installed plugin reports its earlier result at once, and the new stop step is
            // ignored.
            if (mInstallState == STATE_INSTALLED) {
                callBack.onInstallResult(mInstallResult);
                return;
            }
            mInstallState = STATE_INSTALLING;
            mStopStep = installStep;
            // Clears the error of a failed earlier attempt, so a successful run or a pause reports
            // code 0.
            mInstallResult.setError(0, null);
            // Each step records itself in mInstallStep once done, so after a failure or a pause
            // the next call resumes at the first step not done; for example, a failure in
            // INSTALL_DEX leaves INSTALL_PACKAGE_INFO recorded, and the retry starts at the dex
            // step.
            if (isStepToDo(InstallStep.INSTALL_APK)) {
                installPluginApk();
                mInstallStep = InstallStep.INSTALL_APK;
            }
            if (isPauseInstall(InstallStep.INSTALL_APK, callBack)) {
                return;
            }
            if (isStepToDo(InstallStep.INSTALL_SO_LIB)) {
                FileHelper.prepareDirectory(getSoLibPath(), null);
                installPluginSoLib();
                mInstallStep = InstallStep.INSTALL_SO_LIB;
            }
            if (isPauseInstall(InstallStep.INSTALL_SO_LIB, callBack)) {
                return;
            }
            if (isStepToDo(InstallStep.INSTALL_PACKAGE_INFO)) {
                // Must come before the dex step, which reads the native library dir set here, and
                // before the manifest and resources steps, which read mPackageInfo.
                installPluginPackageInfo();
                mInstallStep = InstallStep.INSTALL_PACKAGE_INFO;
            }
            if (isPauseInstall(InstallStep.INSTALL_PACKAGE_INFO, callBack)) {
                return;
            }
            if (isStepToDo(InstallStep.INSTALL_DEX)) {
                // The optimised dex folder must exist before the class loader is built on it.
                new File(getDexOptPath()).mkdirs();
                installPluginDex();
                mInstallStep = InstallStep.INSTALL_DEX;
            }
            if (isPauseInstall(InstallStep.INSTALL_DEX, callBack)) {
                return;
            }
            if (isStepToDo(InstallStep.INSTALL_LOADED_APK)) {
                installLoadedApk();
                mInstallStep = InstallStep.INSTALL_LOADED_APK;
            }
            if (isPauseInstall(InstallStep.INSTALL_LOADED_APK, callBack)) {
                return;
            }
            if (isStepToDo(InstallStep.INSTALL_CONTEXT)) {
                // Needs the class loader from the dex step; the resources step then fills this
                // context.
                mPluginContext = installPluginContext();
                mInstallStep = InstallStep.INSTALL_CONTEXT;
            }
            if (isPauseInstall(InstallStep.INSTALL_CONTEXT, callBack)) {
                return;
            }
            if (isStepToDo(InstallStep.INSTALL_RESOURCES)) {
                try {
                    initPluginResources(mPluginContext);
                } catch (Exception e) {
                    // Any failure while building the resources is reported as -204.
                    throw new AgilePluginException(-204, e);
                }
                mInstallStep = InstallStep.INSTALL_RESOURCES;
            }
            if (isPauseInstall(InstallStep.INSTALL_RESOURCES, callBack)) {
                return;
            }
            // Creating the application is posted to the main thread and runs after the lock is
            // released, so the state stays STATE_INSTALLING until that task runs.
            new Handler(Looper.getMainLooper()).post(new CreateApplicationTask(this, callBack));
        } catch (AgilePluginException e) {
            handleInstallException(e, callBack);
        } finally {
            mInstallAndUpdateLock.unlock();
        }
    }

    private boolean isStepToDo(InstallStep step) {
        // Relies on InstallStep's declaration order: with INSTALL_SO_LIB recorded, INSTALL_APK is
        // skipped and INSTALL_PACKAGE_INFO runs; with nothing recorded every step runs.
        return mInstallStep == null || mInstallStep.ordinal() < step.ordinal();
    }

    void setInstallStep(InstallStep step) {
        mInstallStep = step;
    }

    /**
     * True when no check code was recorded yet: the apk was never installed.
     */
    boolean isFirstInstall() {
        // The check code file is written by recordApkCheckCode only after a copied apk has passed
        // its checks.
        return !new File(getCheckCodePath()).exists();
    }

    /**
     * True when the installed apk is missing, or the plugin's md5 is not the one recorded when it
     * was installed.
     */
    boolean isNeedReinstall() {
        // With no md5 in PluginInfo, an apk and a check code file that both exist are kept as they
        // are.
        if (!new File(getApkFilePath()).exists() || isFirstInstall()) {
            return true;
        }
        return !TextUtils.isEmpty(mPluginInfo.md5)
                && !mPluginInfo.md5.equalsIgnoreCase(PluginUtils.getApkCheckCode(mBaseApplication, getCheckCodePath()));
    }

    /**
     * 升级插件: asks the update server and, when it has a newer version, downloads and prepares
     * it as the recorded version (it runs from the next start on).
     * @return 升级结果
     */
    public synchronized UpdateResult update() {
        // Runs under this object's monitor, not mInstallAndUpdateLock, so it can overlap an
        // install.
        mUpdateState = STATE_UPDATING;
        try {
            mUpdateResult = PluginUtils.updatePlugin(this, mBaseApplication);
        } catch (Exception e) {
            mUpdateResult = new UpdateResult(mPluginName, -1, 107, e);
        }
        // Only status 1 marks the plugin updated; any other status returns it to waiting.
        mUpdateState = mUpdateResult.status == 1 ? STATE_UPDATED : STATE_WAIT_UPDATE;
        return mUpdateResult;
    }

    /**
     * 判断安装是否需要暂停: the install stops after its stop step and reports a suspend.
     */
    private boolean isPauseInstall(final InstallStep step, final InstallCallback callBack) {
        // Called after each step whether or not the step ran this time, so a stop step that is
        // already done pauses a resumed install right there.
        if (mStopStep != step) {
            return false;
        }
        mInstallState = STATE_INSTALL_PAUSE;
        callBack.onInstallResult(mInstallResult);
        return true;
    }

    /**
     * 处理安装异常: the failure is kept in the install result and reported.
     */
    private void handleInstallException(AgilePluginException e, final InstallCallback callBack) {
        // mInstallStep stays at the last finished step, so the next install retries from the step
        // that failed.
        PluginLog.e(TAG, "install fail, code: " + e.getErrorCode(), e);
        mInstallResult.setError(e.getErrorCode(), e);
        mInstallState = STATE_INSTALL_FAIL;
        callBack.onInstallResult(mInstallResult);
    }

    /**
     * Third plugins keep their files in external storage, the others in internal storage.
     */
    public PathManager getPathManager() {
        // Every path getter goes through this, so the flag decides where all of the plugin's files
        // live.
        return isThirdPlugin() ? PathManager.external(mBaseApplication) : PathManager.internal(mBaseApplication);
    }

    /**
     * prepare plugin apk.
     */
    private boolean preparePluginApk() {
        try {
            installPluginApk();
            return true;
        } catch (AgilePluginException e) {
            PluginLog.e(TAG, "prepare plugin apk fail", e);
            return false;
        }
    }

    private native boolean preparePluginDex();

    private boolean preparePackageInfo() {
        try {
            installPluginPackageInfo();
            return true;
        } catch (AgilePluginException e) {
            PluginLog.e(TAG, "prepare package info fail", e);
            return false;
        }
    }

    /**
     * 解压so库，成功时创建 .mark 标记文件
     */
    private boolean preparePluginSoLib() {
        // Returns true when extraction succeeds and the .mark file exists afterwards. Extraction
        // errors are printed and give false.
        FileHelper.prepareDirectory(getSoLibPath(), null);
        File soLibDir = new File(getSoLibPath());
        // Unlike installPluginSoLib, this extracts even when a .mark file is already there, and an
        // existing mark counts as success.
        if (soLibDir.isDirectory()) {
            File apkFile = new File(getApkFilePath());
            boolean markCreated;
            try {
                ZipUtils.extractSoLib(apkFile, getSoLibPath());
                File markFile = new File(soLibDir, ".mark");
                markCreated = markFile.createNewFile() || markFile.exists();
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

    /**
     * Copies the apk from its source (a file, an asset or a url) into the version's folder when it
     * is missing or the plugin md5 changed, then checks its size, md5 and signature. -100: the copy
     * failed; -103: md5 mismatch; -104: size mismatch; -105: signature mismatch.
     */
    private void installPluginApk() throws AgilePluginException {
        File apkFile = new File(getApkFilePath());
        String source = getLocalPath();
        // Without a local source the apk is downloaded from the url; with neither, the IOException
        // below becomes -100.
        if (!apkFile.exists() || isNeedReinstall()) {
            try {
                new File(apkFile.getParent()).mkdirs();
                if (source != null) {
                    PluginUtils.loadApkFromLocal(this, mBaseApplication, source, apkFile.getAbsolutePath());
                } else if (isRemotePlugin()) {
                    PluginUtils.loadApkFromRemote(this, mBaseApplication, mPluginInfo.url, apkFile.getAbsolutePath());
                } else {
                    throw new IOException("plugin has neither path nor url: " + mPluginName);
                }
            } catch (AgilePluginException e) {
                // Errors already raised by the loaders pass through unchanged and leave the file
                // as it is; any other error deletes the partial file.
                throw e;
            } catch (Exception e) {
                apkFile.delete();
                throw new AgilePluginException(-100, e);
            }
            // Size, md5 and signature are checked in this order, the size only when positive and
            // the md5 only when given; a mismatch deletes the file, so the next call copies it
            // again.
            if (mPluginInfo.size > 0 && apkFile.length() != mPluginInfo.size) {
                apkFile.delete();
                throw new AgilePluginException(-104, "apk size " + apkFile.length() + " is not " + mPluginInfo.size);
            }
            if (!TextUtils.isEmpty(mPluginInfo.md5) && !mPluginInfo.md5.equalsIgnoreCase(DigestUtils.md5HexFile(apkFile))) {
                apkFile.delete();
                throw new AgilePluginException(-103, "apk md5 is not " + mPluginInfo.md5);
            }
            if (!ApkSignatures.zb(apkFile.getAbsolutePath())) {
                apkFile.delete();
                throw new AgilePluginException(-105, "apk signature is not the host's");
            }
            // a new apk: its libraries and optimised dex are made again
            FileHelper.prepareDirectory(getSoLibPath(), new HashSet<String>());
            FileHelper.prepareDirectory(getDexOptPath(), new HashSet<String>());
            // Written only after the apk has passed every check, so isFirstInstall turns false
            // only for a verified copy.
            recordApkCheckCode();
        }
    }

    private void installPluginDex() throws AgilePluginException {
        try {
            // The class loader is built on the host class loader chosen in the constructor, with
            // the native library dir set by the package info step; any failure here, a null
            // mPackageInfo included, becomes -102.
            if (mBaseClassLoader == null) {
                throw new NullPointerException("base classloader is null, please check init.");
            }
            mPluginClassLoader = new PluginClassLoader(getApkFilePath(), getDexOptPath(),
                    mPackageInfo.applicationInfo.nativeLibraryDir, mBaseClassLoader);
            // With optStartUp, the multidex install reads the host's own code path instead of the
            // plugin apk.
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
        try {
            File soLibDir = new File(getSoLibPath());
            if (!soLibDir.isDirectory()) {
                throw new IOException("so lib is not a directory");
            }
            File markFile = new File(soLibDir, ".mark");
            // A .mark file shows the libs were already extracted, so extraction is skipped; if the
            // file cannot be created afterwards, the step fails with -101 and runs again on the
            // next install.
            if (!markFile.exists()) {
                File apkFile = new File(getApkFilePath());
                ZipUtils.extractSoLib(apkFile, getSoLibPath());
                if (!markFile.createNewFile()) {
                    throw new IOException("create file: " + markFile + " fail.");
                }
            }
        } catch (Exception e) {
            throw new AgilePluginException(-101, e);
        }
    }

    private PluginContext installPluginContext() throws AgilePluginException {
        // Third plugins get a ThirdPluginContext; both kinds share the plugin class loader.
        if (isThirdPlugin()) {
            return new ThirdPluginContext(mBaseApplication, mPluginClassLoader, this);
        }
        return new PluginContext(mBaseApplication, mPluginClassLoader, this);
    }

    /**
     * The plugin's resources read its own apk, then the host's.
     */
    private void initPluginResources(PluginContext pluginContext) throws Exception {
        // The asset manager comes from the package info whose source dir points at the installed
        // apk; the host's display metrics and configuration are taken as they are at this moment.
        AssetManager assets = mBaseApplication.getPackageManager().getResourcesForApplication(mPackageInfo.applicationInfo).getAssets();
        Resources hostResources = mBaseApplication.getResources();
        mResources = new PluginResources(assets, hostResources.getDisplayMetrics(), hostResources.getConfiguration(), hostResources, this);
        pluginContext.cga(assets, mResources.getDisplayMetrics(), mResources.getConfiguration(), mResources);
    }

    /**
     * Reads the apk's package info (-203 when it is no valid apk); its code and libraries are the
     * installed copies.
     */
    private void installPluginPackageInfo() throws AgilePluginException {
        String apkPath = getApkFilePath();
        // getPackageArchiveInfo returns null for a file that is not a readable apk, which gives
        // -203.
        PackageInfo packageInfo = mBaseApplication.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS
                        | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA);
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            throw new AgilePluginException(-203, "invalid plugin apk: " + apkPath);
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // The paths are replaced so the resources, class loader and application read the installed
        // copy; the data dir is shared by every version, unlike the apk and lib dirs.
        applicationInfo.sourceDir = apkPath;
        applicationInfo.publicSourceDir = apkPath;
        applicationInfo.nativeLibraryDir = getSoLibPath();
        applicationInfo.dataDir = getPrivateDataPath();
        mPackageInfo = packageInfo;
    }

    /**
     * 初始化Application: the plugin's application class, through its class loader, attached to
     * the plugin context and created. -205 when that fails.
     */
    private void initApplication(PluginContext pluginContext) throws AgilePluginException {
        try {
            String className = mPackageInfo.applicationInfo.className;
            // With no application class in the manifest, a plain Application is created.
            if (TextUtils.isEmpty(className)) {
                className = Application.class.getName();
            }
            Class<?> applicationClass = mPluginClassLoader.loadClass(className);
            Application application = (Application) applicationClass.newInstance();
            // Application's non-public attach(Context) is called by reflection to bind the plugin
            // context before onCreate.
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(application, pluginContext);
            // Set before onCreate, so code running in onCreate can already reach it through
            // getApplication.
            mPluginApplication = application;
            application.onCreate();
        } catch (Throwable e) {
            // Catching Throwable also covers errors thrown by onCreate; the field is cleared so a
            // failed start leaves no application behind.
            mPluginApplication = null;
            throw new AgilePluginException(-205, e);
        }
    }

    /**
     * Reads the plugin's manifest: components, processes and intent filters.
     */
    private void installLoadedApk() throws AgilePluginException {
        try {
            // A failure in either call is reported as -206, and mLoadedApk keeps its previous
            // value.
            PluginUtils.addLoadedApk(mPackageInfo.applicationInfo);
            PluginManifest loadedApk = new PluginManifest(mBaseApplication, mPluginName, TAG,
                    mPluginInfo.flagEnabled, mPackageInfo);
            loadedApk.parseIntentFilters();
            mLoadedApk = loadedApk;
        } catch (Exception e) {
            throw new AgilePluginException(-206, e);
        }
    }

    public String getVersionName() {
        // Before the package info is read, both getters fall back to the recorded version string.
        return mPackageInfo != null ? mPackageInfo.versionName : mRecordVersion;
    }

    public String getVersionCode() {
        return mPackageInfo != null ? String.valueOf(mPackageInfo.versionCode) : mRecordVersion;
    }

    /**
     * 判断是否基线版本
     * @return return true 表示是基线
     */
    private boolean isBaseVersion() {
        return getBaseVersion().equals(mRecordVersion);
    }

    /**
     * 记录apk校验码: the installed apk's md5, kept to tell later whether the plugin changed.
     */
    private synchronized void recordApkCheckCode() {
        String checkCode = DigestUtils.md5HexFile(new File(getApkFilePath()));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getCheckCodePath());
            // A failed write is only logged; with no check code file isFirstInstall stays true, so
            // the next install copies the apk again.
            out.write(checkCode.getBytes("utf-8"));
        } catch (IOException e) {
            PluginLog.e(TAG, "record check code fail", e);
        } finally {
            IoUtils.close(out);
        }
    }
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
    private String getCheckCodePath() {
        return getPathManager().getCheckCodePath(mPluginName);
    }

    /**
     * The apk's source path or asset, null for a plugin that is downloaded.
     */
    private String getLocalPath() {
        // An empty path becomes null, which sends installPluginApk to the url.
        return TextUtils.isEmpty(mPluginInfo.path) ? null : mPluginInfo.path;
    }

    private native String getCurrentExecutePath();

    private native String getRemotePath();

    private native Class getContextWrapperClass(Class applicationClass);

    //路径
    private String getSoLibPath() {
        // A per-version folder, so each version keeps its own extracted libs; the dex folder below
        // works the same way.
        return getPathManager().getSoLibDir(mPluginName, mRecordVersion);
    }

    private String getPrivateDataPath() {
        // Not per version: the data dir stays the same across upgrades.
        return getPathManager().getDataDir(mPluginName);
    }

    private String getDexOptPath() {
        return getPathManager().getDexDir(mPluginName, mRecordVersion);
    }
    private native void setLocalPath(String path);
    private native String getPrivateExecutePath();

    public AgilePlugin cloneOne() {
        // The copy starts with no install progress and reads the recorded version again.
        return new AgilePlugin(mBaseClassLoader, mBaseApplication, mPluginName, mPluginInfo);
    }

    public String getPluginName() {
        return mPluginName;
    }

    public boolean isDynamicProxyEnable() {
        return mPluginInfo.dynamicProxyEnable;
    }

    public String getBaseVersion() {
        return TextUtils.isEmpty(mBaseVersion) ? PluginFiles.DEFAULT_VERSION : mBaseVersion;
    }

    public String getApkFilePath() {
        return getPathManager().getApkPath(mPluginName, mRecordVersion);
    }

    public String getBaseApkFilePath() {
        return getPathManager().getApkPath(mPluginName, getBaseVersion());
    }

    public boolean isThirdPlugin() {
        return mPluginInfo.isThird;
    }

    public boolean isRemotePlugin() {
        // A local path always wins: the plugin counts as remote only when it has no path but has a
        // url.
        return TextUtils.isEmpty(mPluginInfo.path) && !TextUtils.isEmpty(mPluginInfo.url);
    }

    public boolean isBundle() {
        return mPluginInfo.isBundle;
    }

    public native int getPackageId();

    /**
     * This getter and the ones below return null until the matching install step has run;
     * getPackageInfo is also set by prepare.
     */
    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public PluginManifest getLoadedApk() {
        return mLoadedApk;
    }

    public PluginContext getPluginContext() {
        return mPluginContext;
    }

    public Resources getResources() {
        return mResources;
    }

    public PluginInfo getPluginInfo() {
        return mPluginInfo;
    }
    /**
     * get the plugin's application.
     */
    public Application getApplication() {
        return mPluginApplication;
    }

    public Application getBaseApplication() {
        return mBaseApplication;
    }

    /**
     * get the plugin's ClassLoader.
     */
    public PluginClassLoader getClassLoader() {
        return mPluginClassLoader;
    }

    public boolean isOptStartUp() {
        return mPluginInfo.optStartUp;
    }

    public int getInstallState() {
        return mInstallState;
    }

    public InstallFailInfo getInstallResult() {
        return mInstallResult;
    }

    public InstallStep getInstallStep() {
        return mInstallStep;
    }

    /**
     * A Runnable that keeps the plugin and the install callback as fields for its run().
     */
    private static class CreateApplicationTask implements Runnable {
        final AgilePlugin plugin;
        final AgilePlugin.InstallCallback callBack;

        CreateApplicationTask(AgilePlugin agilePlugin, AgilePlugin.InstallCallback installCallback) {
            this.plugin = agilePlugin;
            this.callBack = installCallback;
        }

        /**
         * The last step, on the main thread: the plugin application is created, then the install is
         * reported.
         */
        @Override
        public void run() {
            try {
                // a second install that came before this one ended finds the application made
                if (plugin.getInstallState() != AgilePlugin.STATE_INSTALLED) {
                    // Creates the application with the context from INSTALL_CONTEXT; this runs
                    // without holding mInstallAndUpdateLock.
                    AgilePlugin.access$300(plugin, AgilePlugin.access$200(plugin));
                    plugin.setInstallStep(InstallStep.INSTALL_APPLICATION);
                    AgilePlugin.access$402(plugin, AgilePlugin.STATE_INSTALLED);
                }
                callBack.onInstallResult(AgilePlugin.access$000(plugin));
            } catch (AgilePluginException e) {
                // A failure leaves INSTALL_RESOURCES as the last step, so a retry repeats only the
                // application step.
                AgilePlugin.access$500(plugin, e, callBack);
            }
        }
    }
}
