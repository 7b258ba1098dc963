/*
 * Loads a plugin's dex and native libraries with the boot class loader as the real parent, and
 * keeps the host loader only as a fallback. A class name therefore resolves first from the boot
 * path, then from the plugin's dex, and only then from the host. Native libraries come from the
 * plugin's library directory when the mapped file exists there. loadOwnClass, isInHost and
 * isInHostAndPlugin let callers ask where a name resolves without catching exceptions.
 */
package com.calbetra.agileplugin.runtime;

import com.calbetra.agileplugin.utils.NativeStrings;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginClassLoader extends DexClassLoader
{
    public static final String TAG;

    static {
        TAG = NativeStrings.Bb("PluginClassLoader");
    }

    private String mDexPath = null;

    private String mSoLibPath = null;

    private ClassLoader mParentClassLoader = null;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent)
    {
        // Passing the boot loader rather than parent keeps the host's copies of shared classes
        // from shadowing the plugin's own; the host loader is reached only through loadClass's
        // catch.
        super(dexPath, optimizedDirectory, librarySearchPath, Object.class.getClassLoader());
        mParentClassLoader = parent;
        mDexPath = dexPath;
        mSoLibPath = librarySearchPath;
    }

    /**
     * The plugin's own extracted library first.
     */
    @Override
    public String findLibrary(String name)
    {
        if (mSoLibPath != null) {
            // System.mapLibraryName turns a bare name into the platform file name, e.g. "foo"
            // becomes "libfoo.so" on Android.
            File lib = new File(mSoLibPath, System.mapLibraryName(name));
            if (lib.exists()) {
                return lib.getAbsolutePath();
            }
        }
        return super.findLibrary(name);
    }

    /**
     * A class from the plugin's own dex, null when it has none of that name.
     */
    public Class<?> loadOwnClass(String classname)
    {
        Class<?> clazz = findLoadedClass(classname);
        if (clazz != null) {
            return clazz;
        }
        try {
            // findClass searches only this loader's dex path, and any Throwable from it, not only
            // ClassNotFoundException, becomes null.
            return findClass(classname);
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean isInHost(String classname)
    {
        try {
            // A null host loader or any load failure ends in the catch, so the answer is false
            // rather than an exception.
            return mParentClassLoader.loadClass(classname) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isInHostAndPlugin(String classname)
    {
        // loadOwnClass runs first, so this check may define the class in the plugin loader even
        // when the host lacks it.
        return loadOwnClass(classname) != null && isInHost(classname);
    }

    /**
     * Boot classes, then the plugin's own, then the host's.
     */
    @Override
    public Class<?> loadClass(String classname) throws ClassNotFoundException
    {
        try {
            return super.loadClass(classname);
        } catch (ClassNotFoundException e) {
            // When the host loader also lacks the class, its ClassNotFoundException reaches the
            // caller.
            return mParentClassLoader.loadClass(classname);
        }
    }

    public String getSoLibPath()
    {
        return mSoLibPath;
    }

    public String getApkPath()
    {
        return mDexPath;
    }

    public native ClassLoader asClassLoader();
}
