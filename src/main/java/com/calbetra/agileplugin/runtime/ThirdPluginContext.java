package com.calbetra.agileplugin.runtime;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.view.Display;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Variant that also overrides storage natively: files, caches, external dirs, shared preferences
 * and databases, plus package name and resources.
 */
public class ThirdPluginContext extends PluginContext
{
    static {
        // The superclass already loads this library; System.loadLibrary ignores the repeat.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static final String TAG = NativeStrings.Bb("ThirdPluginContext");

    public ThirdPluginContext(Context baseContext, ClassLoader loader, AgilePlugin plugin)
    {
        super(baseContext, loader, plugin);
    }

    /**
     * For instances of this class, these replace PluginContext's native getCacheDir, getFilesDir,
     * getPackageName, getResources, cgaq and both create*Context methods.
     */
    @Override
    public native File getCacheDir();

    @Override
    public native File getExternalCacheDir();

    @Override
    public native File[] getExternalCacheDirs();

    @Override
    public native File[] getExternalFilesDirs(String type);

    @Override
    public native File[] getExternalMediaDirs();

    @Override
    public native File getFilesDir();

    @Override
    public native File getExternalFilesDir(String type);

    /**
     * getDataDir, moveSharedPreferencesFrom, deleteSharedPreferences and moveDatabaseFrom exist in
     * Context only from API 24. Older platforms never call them through the framework.
     */
    @Override
    public native File getDataDir();

    @Override
    public native String getPackageName();

    @Override
    public native FileInputStream openFileInput(String name) throws FileNotFoundException;

    @Override
    public native boolean deleteFile(String name);

    @Override
    public native File getFileStreamPath(String name);

    @Override
    public native SharedPreferences getSharedPreferences(String name, int mode);

    @Override
    public native boolean moveSharedPreferencesFrom(Context sourceContext, String name);

    @Override
    public native boolean deleteSharedPreferences(String name);

    @Override
    public native FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException;

    @Override
    public native File getDatabasePath(String name);

    @Override
    public native boolean deleteDatabase(String name);

    @Override
    public native boolean moveDatabaseFrom(Context sourceContext, String name);

    @Override
    public native String[] databaseList();

    @Override
    public native Resources getResources();

    @Override
    public native File getDir(String name, int mode);

    @Override
    public native SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler);

    @Override
    public native Context cgaq(Context baseContext);

    @Override
    public native Context createConfigurationContext(Configuration overrideConfiguration);

    /**
     * Exists from API 17; the annotation only silences lint.
     */
    @Override
    @TargetApi(17)
    public native Context createDisplayContext(Display display);
}
