/*
 * Static helpers for a plugin loader. They read the bundled plugin list from the asset
 * agileplugin.json, copy a plugin APK from assets or disk or download it, check it by MD5 or by an
 * embedded check code, and splice the plugin's dex elements and native library directories in
 * front of the host class loader's. Other helpers register a LoadedApk through hidden
 * ActivityThread methods, point Bundles and Intents at a given class loader, and strip trailing
 * underscores from component class names. updatePlugin and loadApkFromRemote turn a callback-based
 * operation into a blocking call. Each runs a FutureTask on the caller's thread, which waits on a
 * local lock until a callback fires.
 */
package com.calbetra.agileplugin.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.download.DownloadManager;
import com.calbetra.agileplugin.download.Downloader;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.exception.AgilePluginException;
import com.calbetra.agileplugin.listener.UpdateListener;
import com.calbetra.agileplugin.listener.UpdateManager;
import com.calbetra.agileplugin.storage.StorageManager;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtils {
    private static final String TAG = NativeStrings.Bb("PluginUtils");
    /**
     * Paths with this prefix are opened through AssetManager. String.replace removes every
     * occurrence of the prefix before the asset is opened.
     */
    private static final String ASSET_PATH = "asset://";

    /**
     * Gets the current ActivityThread through its hidden static currentActivityThread method. It
     * then calls the hidden getPackageInfo with the ApplicationInfo, a null CompatibilityInfo and
     * CONTEXT_INCLUDE_CODE. The returned LoadedApk is discarded, so the call is made only for what
     * getPackageInfo does inside ActivityThread. Any failure, including a hidden API that is
     * absent, is logged and swallowed.
     */
    public static void addLoadedApk(ApplicationInfo applicationInfo) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass
                    .getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);

            // Loaded by name only to build the exact parameter signature that getDeclaredMethod
            // needs.
            Class compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");

            Method getPackageInfoMethod = activityThreadClass.getDeclaredMethod("getPackageInfo",
                    ApplicationInfo.class, compatibilityInfoClass, int.class);
            getPackageInfoMethod.setAccessible(true);
            getPackageInfoMethod.invoke(currentActivityThread, applicationInfo, null,
                    Context.CONTEXT_INCLUDE_CODE);
        } catch (Throwable t) {
            Log.e(TAG, "add LoadedApk error: ", t);
        }
    }

    /**
     * A null or empty expected hash counts as a pass. Otherwise the file's hex MD5 must match the
     * expected string exactly, case included.
     */
    private static boolean checkMd5(File file, String checkMd5) {
        if (!TextUtils.isEmpty(checkMd5)) {
            String md5 = DigestUtils.md5HexFile(file);
            return checkMd5.equals(md5);
        }
        return true;
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1. It neither flushes nor closes either
     * stream, so the caller keeps ownership of both.
     */
    public static void copyFileByStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int readLen;
        while ((readLen = is.read(buffer)) > 0) {
            os.write(buffer, 0, readLen);
        }
    }

    /**
     * Replaces the bundle's parcelled data with a fresh empty Parcel. Its unparcelled contents are
     * then dropped instead of being unmarshalled with a class loader that cannot resolve their
     * classes. The field is on Bundle up to API 20 and on BaseBundle from API 21. Errors are
     * printed and ignored.
     */
    public static void fixClassNotFound(Bundle bundle) {
        try {
            Field mParcelledData;
            if (Build.VERSION.SDK_INT <= 20) {
                mParcelledData = Bundle.class.getDeclaredField("mParcelledData");
            } else {
                mParcelledData = BaseBundle.class.getDeclaredField("mParcelledData");
            }
            mParcelledData.setAccessible(true);
            mParcelledData.set(bundle, Parcel.obtain());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the first 32 bytes of an asset or file as UTF-8. Any open or read error is logged
     * and the method returns null.
     */
    public static String getApkCheckCode(Context context, String path) {
        InputStream fis = null;
        try {
            if (path.startsWith(ASSET_PATH)) {
                path = path.replace(ASSET_PATH, "");
                fis = context.getAssets().open(path);
            } else {
                fis = new FileInputStream(new File(path));
            }
            byte[] sz = new byte[32];
            fis.read(sz, 0, 32);
            String checkCode = new String(sz, "utf-8");
            return checkCode;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "get check code error: ", e);
        } catch (IOException e) {
            Log.e(TAG, "get check code error: ", e);
        } finally {
            IoUtils.close(fis);
        }
        return null;
    }

    /**
     * Returns the given loader, or the application's loader when the given one is null.
     */
    public static ClassLoader getBaseClassLoader(Application application, ClassLoader classLoader) {
        Log.d(TAG, "getBaseClassLoader() called with: application = [" + application + "], classLoader = [" + classLoader + "]");
        if (classLoader == null) {
            classLoader = application.getClassLoader();
        }
        return classLoader;
    }

    public static String getProviderAuthority(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            return null;
        }
        int index = contentUrl.indexOf("://");
        if (index >= 0 && contentUrl.length() >= index + 4) {
            String authority = contentUrl.substring(index + 3);
            int splitIndex = authority.indexOf("/");
            if (splitIndex > 0) {
                return authority.substring(0, splitIndex);
            }
            return authority;
        }
        return null;
    }

    /**
     * The source is opened before the try, so a missing source throws without touching the target.
     * Space for three times the source's available() bytes is reserved first, so a 10 MB source
     * asks for 30 MB. Both streams are closed in the finally.
     */
    public static void loadApkFromLocal(AgilePlugin agilePlugin, Context context, String localPath, String targetPath) throws IOException {
        InputStream fis;
        if (localPath.startsWith(ASSET_PATH)) {
            localPath = localPath.replace(ASSET_PATH, "");
            fis = context.getAssets().open(localPath);
        } else {
            fis = new FileInputStream(new File(localPath));
        }
        FileOutputStream fos = null;
        try {
            long need = (long) fis.available() * 3;
            StorageManager.ensureSpace(agilePlugin, need, targetPath);
            File file = new File(targetPath);
            // Deleting and recreating the target means the copy never mixes with an older file. If
            // either step fails, an IOException is thrown before anything is written.
            if (file.exists() && !file.delete()) {
                throw new IOException("delete file: " + file + " fail.");
            }
            if (!file.createNewFile()) {
                throw new IOException("create file: " + file + " fail.");
            }
            fos = new FileOutputStream(new File(targetPath));
            PluginUtils.copyFileByStream(fis, fos);
        } finally {
            IoUtils.close(fis);
            IoUtils.close(fos);
        }
    }

    /**
     * Reserves three times the size recorded in PluginInfo. It then runs the download
     * synchronously on the calling thread through FutureTask.run, so get() returns at once. The
     * download's failure comes back as a value and is rethrown here, and a null value means
     * success. If call() itself throws, get() wraps that in an ExecutionException.
     */
    public static void loadApkFromRemote(AgilePlugin plugin, Context context, String remoteUrl, String targetPath) throws Exception {
        PluginInfo info = plugin.getPluginInfo();
        long expect = info.size * 3;
        StorageManager.ensureSpace(plugin, expect, targetPath);
        FutureTask<Exception> futureTask = new FutureTask<Exception>(new RemoteCallable(info, remoteUrl, targetPath));
        futureTask.run();
        Exception exception = futureTask.get();
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Reads the whole asset as UTF-8 and joins the lines without separators, which is harmless for
     * JSON because line breaks are only whitespace between tokens. Each array element is cast to a
     * JSONObject, so an element that is not an object throws ClassCastException.
     */
    public static List<PluginInfo> parsePluginInfo(Application application) throws IOException, JSONException {
        List<PluginInfo> list = new ArrayList<PluginInfo>();
        InputStream fis = application.getAssets().open("agileplugin.json");
        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        String line;
        StringBuilder builder = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        JSONArray jsonArray = new JSONArray(builder.toString());
        for (int i = 0; i < jsonArray.length(); i++) {
            PluginInfo pluginInfo = PluginInfo.create(((JSONObject) jsonArray.get(i)).toString());
            // An entry is kept if it has a non-empty url, or if name, md5 and path are all
            // non-empty and size is above 0. An entry with name, md5 and path but size 0 and no
            // url is logged and skipped.
            if ((!TextUtils.isEmpty(pluginInfo.name) && !TextUtils.isEmpty(pluginInfo.md5) && pluginInfo.size > 0 && (!TextUtils.isEmpty(pluginInfo.path))) || !TextUtils.isEmpty(pluginInfo.url)) {
                list.add(pluginInfo);
            } else {
                Log.e(TAG, LogMessageBuilder.start("init plugin info error name: ").append(pluginInfo.name).append(" md5: ").append(pluginInfo.md5).append(" size: ").append(pluginInfo.size).append(" path: ").append(pluginInfo.path).append(" url: ").append(pluginInfo.url).toString());
            }
        }
        IoUtils.close(reader);
        IoUtils.close(isr);
        IoUtils.close(fis);
        return list;
    }

    /**
     * Reads pathList from the superclass of DexClassLoader, which both loaders share. It builds
     * new dexElements and native library directory lists with the plugin's entries first, then
     * writes them back into the base loader only; the plugin loader is left unchanged. Class
     * lookup scans the elements in order, so a plugin class shadows a host class of the same name.
     * Any reflection failure is printed and the method returns false.
     */
    public static boolean patchClassLoader(ClassLoader baseClassLoader, DexClassLoader patchClassLoader)  // 插件和主apk 对应的 两个 DexClassLoader
    {
        try {
/* 获取主apk的classloader 里 的 "pathList"*/
            Field pathListField = DexClassLoader.class.getSuperclass().getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object basePathList = pathListField.get(baseClassLoader);
/* 获取主apk 的classloader 里的dexElements 数组变量*/
            Field dexElementsField = basePathList.getClass().getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Object[] baseDexElements = (Object[]) dexElementsField.get(basePathList); //主apk 的classloader 里的dexElements对象数组

            Field libDirsField = basePathList.getClass().getDeclaredField("nativeLibraryDirectories");
            libDirsField.setAccessible(true);
            Object libDirs = libDirsField.get(basePathList);

/* 获取 插件的classloader 里的"pathList"*/
            Field pathListField1 = DexClassLoader.class.getSuperclass().getDeclaredField("pathList");
            pathListField1.setAccessible(true);
            Object patchPathList = pathListField1.get(patchClassLoader);
/* 获取 插件的classloader 里的dexElements 数组变量*/
            Field dexElementsField1 = patchPathList.getClass().getDeclaredField("dexElements");
            dexElementsField1.setAccessible(true);
            Object[] patchDexElements = (Object[]) dexElementsField1.get(patchPathList);//插件的classloader 里的dexElements对象数组

            Field libDirsField1 = patchPathList.getClass().getDeclaredField("nativeLibraryDirectories");
            libDirsField1.setAccessible(true);
            Object pluginLibDirs = libDirsField1.get(patchPathList);

/* 根据主apk的dexElements数组的元素类型创建一个两者长度之和的新数组, 先复制插件的元素, 再复制主apk的元素*/
            Object[] newDexElements = (Object[]) Array.newInstance(baseDexElements.getClass()
                    .getComponentType(), baseDexElements.length + patchDexElements.length);
            // With one plugin element and two host elements, the result is [p0, h0, h1].
            System.arraycopy(patchDexElements, 0, newDexElements, 0, patchDexElements.length);
            System.arraycopy(baseDexElements, 0, newDexElements, patchDexElements.length, baseDexElements.length);
/* 将把主apk的classloader 里 dexElements数组指向新分配的数组对象 */
            dexElementsField.set(basePathList, newDexElements);

            // The base loader's field decides between the List form and the array form, and the
            // plugin's value is cast to the same form.
            if (libDirs instanceof List) {
                List<Object> newLibDirList = new ArrayList<Object>((List<?>) pluginLibDirs);
                newLibDirList.addAll((List<?>) libDirs);
                libDirsField.set(basePathList, newLibDirList);
            } else {
                Object[] baseLibDirs = (Object[]) libDirs;
                Object[] patchLibDirs = (Object[]) pluginLibDirs;
                Object[] newLibDirs = (Object[]) Array.newInstance(baseLibDirs.getClass().getComponentType(), patchLibDirs.length + baseLibDirs.length);
                System.arraycopy(patchLibDirs, 0, newLibDirs, 0, patchLibDirs.length);
                System.arraycopy(baseLibDirs, 0, newLibDirs, patchLibDirs.length, baseLibDirs.length);
                libDirsField.set(basePathList, newLibDirs);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null bundle is ignored.
     */
    public static void reviseBundleClassLoader(Bundle bundle, ClassLoader fixedClassLoader) {
        if (bundle != null) {
            bundle.setClassLoader(fixedClassLoader);
        }
    }

    /**
     * A null intent is ignored.
     */
    public static void reviseIntentClassLoader(Intent intent, ClassLoader fixedClassLoader) {
        if (intent != null) {
            intent.setExtrasClassLoader(fixedClassLoader);
        }
    }

    /**
     * Acts only when shadow is true and the intent names a component. It walks the class name
     * leftward, cutting at each '$'. Every outer segment that ends in '_' loses that underscore
     * everywhere in the name. For "a.B_$Inner_", the segment "a.B_" becomes "a.B", giving
     * "a.B$Inner_"; the final check then gives "a.B$Inner". The intent is only updated when the
     * name, after those replacements, still ends with an underscore, and the package is kept.
     */
    public static void reviseIntentComponent(Intent intent, boolean shadow) {
        if (intent == null || !shadow) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            String className = component.getClassName();
            String temp0 = className;
            while (temp0.contains("$")) {
                int index = temp0.lastIndexOf("$");
                temp0 = temp0.substring(0, index);
                if (temp0.endsWith("_")) {
                    String target = temp0.substring(0, temp0.length() - 1);
                    className = className.replace(temp0, target);
                }
            }
            if (className.endsWith("_")) {
                className = className.substring(0, className.length() - 1);
                ComponentName fixedComponent = new ComponentName(component.getPackageName(), className);
                intent.setComponent(fixedComponent);
            }
        }
    }

    /**
     * Does the same ActivityThread lookup as addLoadedApk, then stores the returned LoadedApk into
     * the application's mLoadedApk. getField only finds public fields, so if no such field exists
     * the NoSuchFieldException is logged and swallowed.
     */
    public static void setLoadedApk(Application application, ApplicationInfo applicationInfo) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass
                    .getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);

            Class compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");

            Method getPackageInfoMethod = activityThreadClass.getDeclaredMethod("getPackageInfo",
                    ApplicationInfo.class, compatibilityInfoClass, int.class);
            getPackageInfoMethod.setAccessible(true);
            Object loadedApk = getPackageInfoMethod.invoke(currentActivityThread, applicationInfo, null,
                    Context.CONTEXT_INCLUDE_CODE);
            Field mLoadedApkField = Application.class.getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            mLoadedApkField.set(application, loadedApk);
        } catch (Exception e) {
            Log.e(TAG, "set LoadedApk error: ", e);
        }
    }

    /**
     * Blocks the caller until UpdateManager reports back. A null result becomes a
     * NullPointerException. An interrupt during the wait reaches the caller wrapped in an
     * ExecutionException.
     */
    public static UpdateResult updatePlugin(AgilePlugin agilePlugin, Context context) throws ExecutionException, InterruptedException {
        FutureTask<UpdateResult> futureTask = new FutureTask<UpdateResult>(new UpdateCallable(agilePlugin, context));
        futureTask.run();
        UpdateResult result = futureTask.get();
        if (result == null) {
            throw new NullPointerException("update result is null.");
        } else {
            return result;
        }
    }

    /**
     * Reads 38 bytes starting 40 bytes before the end, so the last 2 bytes are skipped. For a
     * 1000-byte file these are bytes 960 to 997. Sources shorter than 40 bytes give null. For
     * assets, available() stands in for the length and skip() moves to the offset.
     */
    private static String getApkCheckCode(Context context, String path, boolean delay) {
        InputStream fis = null;
        try {
            if (path.startsWith(ASSET_PATH)) {
                path = path.replace(ASSET_PATH, "");
                fis = context.getAssets().open(path);
                int avi = fis.available();
                if (avi < 40) {
                    return null;
                }
                fis.skip(avi - 40);
                byte[] sz = new byte[38];
                fis.read(sz, 0, 38);
                String checkCode = new String(sz, "utf-8");
                return checkCode;
            } else {
                long start = System.currentTimeMillis();
                // The file is closed in its own finally. fis stays null on this branch.
                RandomAccessFile file = new RandomAccessFile(new File(path), "r");
                try {
                    long len = file.length();
                    byte[] sz = new byte[38];
                    if (len < 40) {
                        return null;
                    }
                    file.seek(len - 40);
                    file.readFully(sz);
                    Log.e(TAG, "file check code cost = " + (System.currentTimeMillis() - start));
                    return new String(sz, "utf-8");
                } finally {
                    file.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fis);
        }
        return null;
    }

    /**
     * Registers a listener with UpdateManager and waits on a local lock until either callback sets
     * hasComplete.
     */
    private static class UpdateCallable implements Callable<UpdateResult> {
        private final AgilePlugin plugin;
        private UpdateResult updateResult;
        private Context context;
        private boolean hasComplete;

        private UpdateCallable(AgilePlugin plugin, Context context) {
            this.plugin = plugin;
            this.context = context;
        }

        @Override
        public UpdateResult call() throws InterruptedException {
            final Object waitUpdateLock = new Object();
            UpdateManager.checkUpdate(context, plugin, new UpdateListener() {
                @Override
                public void onSuccess(UpdateResult result) {
                    // Written before the callback enters the lock. The waiter reads it after
                    // re-acquiring the same lock, so it sees this value.
                    updateResult = result;
                    synchronized (waitUpdateLock) {
                        hasComplete = true;
                        waitUpdateLock.notifyAll();
                    }
                }

                @Override
                public void onFailure(UpdateResult result) {
                    updateResult = result;
                    synchronized (waitUpdateLock) {
                        hasComplete = true;
                        waitUpdateLock.notifyAll();
                    }
                }
            });
            synchronized (waitUpdateLock) {
                // Checking the flag under the lock keeps call() from waiting forever when a
                // callback fires before the wait starts, including a callback run synchronously
                // inside checkUpdate.
                if (!hasComplete) {
                    waitUpdateLock.wait();
                }
            }
            return updateResult;
        }
    }

    /**
     * Uses the same wait-on-lock pattern as UpdateCallable and returns an AgilePluginException
     * with code -106 on failure, or null on success.
     */
    private static class RemoteCallable implements Callable<Exception> {
        private final PluginInfo pluginInfo;
        private String remoteUrl;
        private String targetPath;
        private boolean hasComplete;
        private Exception exception = null;

        private RemoteCallable(PluginInfo pluginInfo, String remoteUrl, String targetPath) {
            this.pluginInfo = pluginInfo;
            this.remoteUrl = remoteUrl;
            this.targetPath = targetPath;
        }

        @Override
        public Exception call() throws InterruptedException {
            final File targetFile = new File(targetPath);
            final Object waitDownLock = new Object();
            // The target path is split into its parent directory and file name for the downloader.
            DownloadManager.getDownloader().cga(remoteUrl, targetFile.getParent(), targetFile.getName(), new Downloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    exception = new AgilePluginException(-106, e);
                    hasComplete = true;
                    synchronized (waitDownLock) {
                        hasComplete = true;
                        waitDownLock.notifyAll();
                    }
                }

                @Override
                public void onFinished(File downloadFile) {
                    // A null or missing file, or an MD5 mismatch, counts as failure. An empty md5
                    // in PluginInfo skips the hash check.
                    if (downloadFile == null || !downloadFile.exists() || !checkMd5(downloadFile, pluginInfo.md5)) {
                        exception = new AgilePluginException(-106,
                                LogMessageBuilder.join(LogMessageBuilder.start("download file: "), remoteUrl, " fail."));
                    }
                    synchronized (waitDownLock) {
                        hasComplete = true;
                        waitDownLock.notifyAll();
                    }
                }
            });
            synchronized (waitDownLock) {
                if (!hasComplete) {
                    waitDownLock.wait();
                }
            }
            return exception;
        }
    }
}
