package com.calbetra.agileplugin.runtime;

import com.calbetra.agileplugin.utils.NativeStrings;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin dex with the boot class loader as its parent and keeps the caller's parent only in
 * a field.
 */
public class PluginClassLoader extends DexClassLoader
{
    public static final String TAG;

    static {
        // Loaded at class init so the native methods below are bound before any instance exists.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.makeTag("PluginClassLoader");
    }

    private String mDexPath = null;

    private String mSoLibPath = null;

    private ClassLoader mParentClassLoader = null;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent)
    {
        // Passing Object's loader instead of parent keeps the built-in delegation from reaching
        // host classes; only boot classes resolve through super.
        super(dexPath, optimizedDirectory, librarySearchPath, Object.class.getClassLoader());
        mParentClassLoader = parent;
        mDexPath = dexPath;
        mSoLibPath = librarySearchPath;
    }

    @Override
    public native String findLibrary(String name);

    public native Class<?> loadOwnClass(String classname);

    public native boolean isInHost(String classname);

    public native boolean isInHostAndPlugin(String classname);

    @Override
    public native Class<?> loadClass(String classname) throws ClassNotFoundException;

    public native String getSoLibPath();

    public native String getApkPath();

    public native ClassLoader asClassLoader();
}
