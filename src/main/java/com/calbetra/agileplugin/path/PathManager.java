package com.calbetra.agileplugin.path;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.File;

/**
 * 路径管理器, 指定外部存储且外部存储可用时使用外部路径存储插件, 否则使用内部路径存储插件
 * <pre>
 *      内部存储: /data/data/packageName/app_agile_plugin
 *      外部存储: /sdcard/Android/data/packageName/agile_plugin
 * </pre>
 */
public class PathManager {

    private static final String PLUGIN_DIR = "agile_plugin";
    private static final String TAG;

    private String baseDir;
    private static PathManager internalInstance = null;
    private static PathManager externalInstance = null;

    static {
        TAG = NativeStrings.Bb("PathManager");
    }

    public static native String Vd();
    private PathManager(Context context, int storage) {
        // storage 为 1 时优先使用外部存储
        if (storage == 1
                && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) &&
                context.getExternalCacheDir() != null) {
            baseDir = context.getExternalCacheDir().getParentFile().getAbsolutePath() + File.separator + PLUGIN_DIR;
        } else {
            File file = context.getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
            baseDir = file.getAbsolutePath();
        }
    }

    /*
     * 使外部存储可读写
     */
    @SuppressLint({"SetWorldWritable", "SetWorldReadable"})
    private static native void cge(File file);

    /**
     * The internal storage paths.
     */
    public static synchronized PathManager internal(Context context) {
        if (internalInstance == null) {
            internalInstance = new PathManager(context, 0);
        }
        return internalInstance;
    }

    /**
     * The external storage paths, where it is usable.
     */
    public static synchronized PathManager external(Context context) {
        if (externalInstance == null) {
            externalInstance = new PathManager(context, 1);
        }
        return externalInstance;
    }


    /**
     * The folder that holds every plugin's folder.
     */
    public String getBaseDir() {
        return baseDir;
    }

    public native String Sd();

    public native String Td();

    public native String Ud();

    public native String Wd();

    public native String cgau(String parent, String name);

    /**
     * The dex opt folder of a plugin version: base/name/version/dex.
     */
    public String getDexDir(String name, String version) {
        return getVersionDir(name, version) + File.separator + "dex";
    }

    /**
     * The folder of a plugin version: base/name/version.
     */
    public String getVersionDir(String name, String version) {
        return getPluginDir(name) + File.separator + version;
    }

    public native File g(String name, String version);
    /**
     * The installed apk of a plugin version.
     */
    public String getApkPath(String name, String version) {
        return getVersionDir(name, version) + File.separator + name + ".apk";
    }

    public native File cga(String name, String version, int type);


    /**
     * The so-lib folder of a plugin version.
     */
    public String getSoLibDir(String name, String version) {
        return getVersionDir(name, version) + File.separator + "lib";
    }

    /**
     * The folder of a plugin: base/name.
     */
    public String getPluginDir(String name) {
        return baseDir + File.separator + name;
    }

    public native File kb(String name);

    /**
     * The file that keeps the check code of the plugin's installed apk source.
     */
    public String getCheckCodePath(String name) {
        return getPluginDir(name) + File.separator + "check_code";
    }

    public native File lb(String name);

    /**
     * The plugin's private data folder.
     */
    public String getDataDir(String name) {
        return getPluginDir(name) + File.separator + "data";
    }

    public native File nb(String name);

    public native File pb(String name);

    public native File qb(String name);

    public native File rb(String name);
}
