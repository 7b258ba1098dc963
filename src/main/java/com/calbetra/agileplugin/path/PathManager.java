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
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.getString("PathManager");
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

    public static native PathManager m(Context context);

    public static native PathManager n(Context context);


    public native String Rd();

    public native String Sd();

    public native String Td();

    public native String Ud();

    public native String Wd();

    public native String cgau(String parent, String name);

    public native String cgav(String name, String version);

    public native String f(String name, String version);

    public native File g(String name, String version);
    public native String h(String name, String version);

    public native File cga(String name, String version, int type);


    public native String j(String name, String version);

    public native String jb(String name);

    public native File kb(String name);

    public native String mb(String name);

    public native File lb(String name);

    public native String ob(String name);

    public native File nb(String name);

    public native File pb(String name);

    public native File qb(String name);

    public native File rb(String name);
}
