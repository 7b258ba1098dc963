/*
 * Adds an extra apk or asset path to an app's AssetManager at run time through reflection on
 * hidden platform members. The static initializer loads the native library and looks up the
 * AssetManager and StringBlock members once. The nested AssetManagerProcessor then either appends
 * the path to the existing AssetManager in place or builds a new AssetManager that repeats the old
 * paths around the new one. Paths whose add gave no usable cookie are collected in
 * sFailedAsssetPath, which both routes share; addBundleResources, the public entry point, is
 * native.
 */
package com.calbetra.agileplugin.utils;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此类对外提供动态扩展assets资源的接口。
 */

public class ResourcesTools {

    /**
     * 为Resources添加资源。
     *
     * @param res      需要添加路径的Resources
     * @param assetsPath asset路径
     * @throws Exception
     */
    public static synchronized native AssetManager addBundleResources(Resources res, String assetsPath) throws Exception;

    private static native Field getField(Class clazz, String fieldName);

    private static native Method getMethod(Class clazz, String methodName, Class<?>... paramClass);

    private static AssetManagerProcessor sAssetManagerProcessor;

    /**
     * Paths whose add ended with a zero or negative cookie. createNewAssetManager clears it before
     * each rebuild, while the append route only adds to it. It is a plain ArrayList without
     * locking.
     */
    private static final ArrayList<String> sFailedAsssetPath = new ArrayList<>();

    /**
     * Looked up once in the static block and reused; a null Method is treated as not present on
     * this platform, and the callers use whichever variant is non-null.
     */
    private static Method AssetManager_addAssetPath;
    private static Method AssetManager_addAssetPathAsSharedLibrary;
    private static Method AssetManager_addAssetPathNative;
    private static Method AssetManager_addAssetPathNative24;
    private static Method AssetManager_addAssetPathNativeSamSung;
    private static Method AssetManager_getStringBlockCount;
    private static Method AssetManager_getNativeStringBlock;
    private static Field AssetManager_mStringBlocks;

    private static Class StringBlock;
    private static Constructor StringBlock_constructor;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        AssetManager_addAssetPath = getMethod(AssetManager.class, "addAssetPath", String.class);
        // addAssetPathAsSharedLibrary is looked up only on API 24 and higher, which is also the
        // only case in which createNewAssetManager asks addAssetPathInternal for it.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            AssetManager_addAssetPathAsSharedLibrary = getMethod(AssetManager.class, "addAssetPathAsSharedLibrary", String.class);
        }
        // The native add is tried with three signatures in turn, (String), (String, boolean) and
        // (String, int). A later one is looked up only when every earlier one came back null, so
        // at most one of the three ends up non-null.
        AssetManager_addAssetPathNative = getMethod(AssetManager.class, "addAssetPathNative", String.class);
        if (AssetManager_addAssetPathNative == null) {
            AssetManager_addAssetPathNative24 = getMethod(AssetManager.class, "addAssetPathNative", String.class, boolean.class);
        }
        if (AssetManager_addAssetPathNative == null && AssetManager_addAssetPathNative24 == null) {
            AssetManager_addAssetPathNativeSamSung = getMethod(AssetManager.class, "addAssetPathNative", String.class, int.class);
        }
        // These three serve the rebuild of mStringBlocks after a native add before API 28 in
        // updateAssetManagerWithAppend.
        AssetManager_getStringBlockCount = getMethod(AssetManager.class, "getStringBlockCount");
        AssetManager_getNativeStringBlock = getMethod(AssetManager.class, "getNativeStringBlock", int.class);
        AssetManager_mStringBlocks = getField(AssetManager.class, "mStringBlocks");

        try {
            // StringBlock is a hidden class, so it is loaded by name; a failure here is only
            // printed and leaves StringBlock or its constructor null.
            StringBlock = ResourcesTools.class.getClassLoader().loadClass("android.content.res.StringBlock");

            // From API 21 the native handle is a long and before that an int, so the constructor
            // signature follows the SDK level.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                StringBlock_constructor = StringBlock.getDeclaredConstructor(long.class, boolean.class);
                StringBlock_constructor.setAccessible(true);
            } else {
                StringBlock_constructor = StringBlock.getDeclaredConstructor(int.class, boolean.class);
                StringBlock_constructor.setAccessible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static native String getGetCookieName(AssetManager assetManager, int cookie) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * Chooses between growing an AssetManager in place and rebuilding it; its static state, the
     * default paths and the cached WebView path, is shared by every instance.
     */
    private static class AssetManagerProcessor {

        /**
         * Paths that a freshly made AssetManager already reports, used to leave those paths out
         * elsewhere; only the keys are looked at, so the map serves as a set.
         */
        private static HashMap<String, Boolean> sDefaultAssetPathList;
        /**
         * Source dir of the loaded WebView package, looked up on first need on API 24 and higher
         * and then reused.
         */
        private static String sWebviewPath;

        private AssetManagerProcessor() {
        }

        static {
            try {
                // The paths a brand-new AssetManager reports become the defaults. getAssetPath
                // runs here while sDefaultAssetPathList is still null, so it keeps every path it
                // finds.
                AssetManager am = AssetManager.class.newInstance();
                ArrayList<String> defaultAssetPath = getAssetPath(am);
                if (defaultAssetPath.size() > 0) {
                    sDefaultAssetPathList = new HashMap<String, Boolean>();
                    for (String forEachPath : defaultAssetPath) {
                        sDefaultAssetPathList.put(forEachPath, false);
                    }
                }

            } catch (Throwable t) {
                //ignore.
            } finally {
                // Any failure, or an empty path list, leaves an empty map, so later containsKey
                // calls never meet null.
                if (sDefaultAssetPathList == null) {
                    // 如果获取失败，我们初始化为空，避免后续使用的地方去判空。
                    sDefaultAssetPathList = new HashMap<String, Boolean>(0);
                }
            }
            sWebviewPath = null;
        }

        /**
         * Webview paths go through the shared-library add, whose Method exists only on API 24 and
         * higher; the only caller passing true does so on those levels. The cookie is returned as
         * is, and callers treat 0 as failure.
         */
        private int addAssetPathInternal(AssetManager originalAm, String path, boolean isSystemWebView) throws Exception {
            int cookie = 0;
            if (isSystemWebView) {
                cookie = (Integer) AssetManager_addAssetPathAsSharedLibrary.invoke(originalAm, path);
            } else {
                cookie = (Integer) AssetManager_addAssetPath.invoke(originalAm, path);
            }
            return cookie;
        }

        private boolean appendAssetPath(AssetManager originalAm, String path, boolean isSystemWebview) throws Exception {

            int cookie = addAssetPathInternal(originalAm, path, isSystemWebview);

            // A zero cookie gets up to three more tries, four calls in all, and the loop stops at
            // the first non-zero cookie.
            if (cookie == 0) {
                for (int i = 0; i < 3; i++) {
                    cookie = addAssetPathInternal(originalAm, path, isSystemWebview);
                    if (cookie != 0) {
                        break;
                    }
                }
            }

            boolean ret = false;
            // A failure is recorded rather than thrown. Every caller here ignores the boolean, so
            // sFailedAsssetPath is where a failed add shows up.
            if (cookie == 0) {
                sFailedAsssetPath.add(path);
            } else {
                ret = true;
            }
            return ret;
        }

        /**
         * Builds a new AssetManager with the original's non-default paths first, then path, then
         * the webview paths. The original is only read, and the new object is returned;
         * isInMainThread is not read.
         */
        private AssetManager createNewAssetManager(AssetManager originalAm, String path, boolean isInMainThread) throws Exception {

            AssetManager newAm = AssetManager.class.newInstance();

            List<String> systemWebviewAssetPathList = new ArrayList<>();
            List<String> originalAssetPathList = getAssetPath(originalAm);
            List<String> otherAssetList = new ArrayList<>();

            for (String forEachOrigalAssetPath : originalAssetPathList) {
                // Default paths are skipped because the new AssetManager already has them, and
                // path itself is skipped so it is added only once, below. Example: original [a
                // default path, app.apk, webview.apk] with path plugin.apk gives other [app.apk]
                // and webview [webview.apk].
                if (sDefaultAssetPathList.containsKey(forEachOrigalAssetPath) || forEachOrigalAssetPath.equals(path)) {
                    // 去掉之前打入的路径。
                    continue;
                } else if (forEachOrigalAssetPath.toLowerCase().contains("webview") || forEachOrigalAssetPath.toLowerCase().contains("chrome")) {
                    systemWebviewAssetPathList.add(forEachOrigalAssetPath);
                } else {
                    otherAssetList.add(forEachOrigalAssetPath);
                }
            }
            // On API 24 and higher the loaded WebView package's source dir is fetched once from
            // WebViewFactory.getLoadedPackageInfo and cached. It joins the webview list when
            // missing, so it is added even if the original never held it; a lookup failure is
            // printed and leaves the list as it is.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                // 7.0及以上，补充当前加载的系统WebView的资源路径
                if (TextUtils.isEmpty(sWebviewPath)) {
                    try {
                        Class webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
                        Object packageInfoObject = webViewFactoryClass.getDeclaredMethod("getLoadedPackageInfo").invoke(null);
                        if (packageInfoObject != null) {
                            PackageInfo packageInfo = (PackageInfo) packageInfoObject;
                            if (packageInfo.applicationInfo != null) {
                                sWebviewPath = packageInfo.applicationInfo.sourceDir;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(sWebviewPath) && !systemWebviewAssetPathList.contains(sWebviewPath)) {
                    Log.e("DelegateResource", "special webviewPath: " + sWebviewPath);
                    systemWebviewAssetPathList.add(sWebviewPath);
                }
            }

            // Cleared here, so after a rebuild the list holds only the failures of this rebuild.
            sFailedAsssetPath.clear();
            for (String appAssetPath : otherAssetList) {
                appendAssetPath(newAm, appAssetPath, false);
            }
            // The new path goes after the app's own paths and before the webview ones.
            appendAssetPath(newAm, path, false);
            if (!systemWebviewAssetPathList.isEmpty()) {
                for (String webviewAssetPath : systemWebviewAssetPathList) {
                    // Below API 24 the shared-library Method was never looked up, so webview paths
                    // use the plain add there.
                    if (android.os.Build.VERSION.SDK_INT < 24) {
                        appendAssetPath(newAm, webviewAssetPath, false);
                    } else {
                        appendAssetPath(newAm, webviewAssetPath, true);
                    }
                }
            }

            return newAm;
        }

        /**
         * Reads the path list of an AssetManager. On API 28 and higher it asks each object from
         * the hidden getApkAssets for its getAssetPath; below that it reads the cookie name of
         * each string block. Once sDefaultAssetPathList exists, empty names and default paths are
         * dropped. Any failure is printed, and the paths read up to that point are returned.
         */
        public static ArrayList<String> getAssetPath(AssetManager originalAm) {
            ArrayList<String> originalAssetPathList = new ArrayList<>();
            try {
                int stringBlockCount = 0;
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    Method getApkAssetsMethod = AssetManager.class.getDeclaredMethod("getApkAssets");
                    getApkAssetsMethod.setAccessible(true);
                    for (Object objectApkAsset : (Object[]) getApkAssetsMethod.invoke(originalAm)) {
                        String assetPath = (String)objectApkAsset.getClass().getMethod("getAssetPath").invoke(objectApkAsset);
                        if (sDefaultAssetPathList == null || (!TextUtils.isEmpty(assetPath) && !sDefaultAssetPathList.containsKey(assetPath))) {
                            originalAssetPathList.add(assetPath);
                        }
                    }
                } else {
                    Method getStringBlockCount = originalAm.getClass().getDeclaredMethod("getStringBlockCount");
                    getStringBlockCount.setAccessible(true);
                    stringBlockCount = (Integer) getStringBlockCount.invoke(originalAm);
                    for (int i = 0; i < stringBlockCount; i++) {
                        // Cookies start at 1, so block i has cookie i + 1; with 3 blocks the
                        // cookies asked for are 1, 2 and 3.
                        String cookieName = getGetCookieName(originalAm, i + 1);
                        if (sDefaultAssetPathList == null || (!TextUtils.isEmpty(cookieName) && !sDefaultAssetPathList.containsKey(cookieName))) {
                            originalAssetPathList.add(cookieName);
                        }
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return originalAssetPathList;
        }

        private synchronized boolean supportExpandAssetManager() {
            // True above KITKAT_WATCH (API 20), that is from API 21, unless the brand is sony or
            // semc, or the brand is xiaomi and the lower-cased model starts with mibox; those
            // devices always take the rebuild route.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
                    && !Build.BRAND.equalsIgnoreCase("sony") //sony系列机器直接用重建assetmanager的方式
                    && !Build.BRAND.equalsIgnoreCase("semc")
                    && !(Build.BRAND.equalsIgnoreCase("xiaomi") && Build.MODEL.toLowerCase().startsWith("mibox"))//小米盒子单独拎出来
            ) {
                return true;
            }
            return false;
        }

        /**
         * Adds path to originalAm itself and returns that same object. It locks on the
         * AssetManager so that two threads do not grow it at the same time.
         */
        private AssetManager updateAssetManagerWithAppend(AssetManager originalAm, String path) throws Exception {
            synchronized (originalAm) {
                // On API 28 and higher the plain add with its retries is enough. The branch below,
                // for older levels, uses the native add and must then extend mStringBlocks by
                // hand.
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    appendAssetPath(originalAm, path, false);
                } else {
                    // retry starts at 2 and drops before each call, so a cookie of 0 or less gets
                    // exactly one more try: the first call leaves retry at 1 and continues, the
                    // second leaves it at 0 and breaks.
                    int retry = 2;
                    int cookie = 0;
                    do {
                        retry--;
                        if (AssetManager_addAssetPathNative != null) {
                            cookie = (Integer) AssetManager_addAssetPathNative.invoke(originalAm, path);
                        } else if (AssetManager_addAssetPathNative24 != null) {
                            cookie = (Integer) AssetManager_addAssetPathNative24.invoke(originalAm, path, false);
                        } else if (AssetManager_addAssetPathNativeSamSung != null) {
                            cookie = (Integer) AssetManager_addAssetPathNativeSamSung.invoke(originalAm, path, 0);
                        } else {
                            // Thrown when none of the three native add signatures was found;
                            // updateAssetManager catches it and falls back to a rebuild.
                            throw new RuntimeException("no valid addassetpathnative method");
                        }
                        if (cookie <= 0 && retry > 0) {
                            continue;
                        }
                        break;
                    } while (true);

                    // After a native add the native block count can exceed the Java-side
                    // mStringBlocks array. A new array of the new count is made: existing entries
                    // are copied, and each index past the old length gets a StringBlock built
                    // around the native block. For example, old length 3 and count 4 keep indexes
                    // 0 to 2 and build index 3.
                    if (cookie > 0) {
                        // 重建StringBlock数组，为新增的资源块补上StringBlock对象
                        Object[] oldStringBlocks = (Object[]) AssetManager_mStringBlocks.get(originalAm);
                        int oldLength = oldStringBlocks.length;
                        int count = (Integer) AssetManager_getStringBlockCount.invoke(originalAm);
                        Object newStringBlocks = Array.newInstance(StringBlock, count);
                        for (int i = 0; i < count; ++i) {
                            if (i < oldLength) {
                                Array.set(newStringBlocks, i, oldStringBlocks[i]);
                            } else {
                                Object objStringBlock = AssetManager_getNativeStringBlock.invoke(originalAm, i);
                                Object newStringBlock = StringBlock_constructor.newInstance(objStringBlock, true);
                                Array.set(newStringBlocks, i, newStringBlock);
                            }
                        }
                        AssetManager_mStringBlocks.set(originalAm, newStringBlocks);
                    } else {
                        // Below API 28 a cookie of 0 or less after both tries is recorded, not
                        // thrown.
                        sFailedAsssetPath.add(path);
                    }
                }
            }
            return originalAm;
        }

        /**
         * Tries the in-place append where supportExpandAssetManager allows it. Any Throwable from
         * the append, or an unsupported device, switches to createNewAssetManager, whose own
         * exceptions reach the caller. The caller must use the returned AssetManager, since on the
         * rebuild route it is a new object.
         */
        public AssetManager updateAssetManager(AssetManager originalAm, String path) throws Exception {
            AssetManager am = null;
            boolean forRecreate = false;
            if (supportExpandAssetManager()) {
                try {
                    am = updateAssetManagerWithAppend(originalAm, path);
                } catch (Throwable e) {
                    e.printStackTrace();
                    forRecreate = true;
                    Log.e("DelegateResources", "walkround to createNewAssetmanager");
                }
            } else {
                forRecreate = true;
            }

            if (forRecreate) {
                am = createNewAssetManager(originalAm, path, true);
            }
            return am;
        }
    }
}
