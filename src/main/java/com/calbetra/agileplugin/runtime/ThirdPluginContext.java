/*
 * Keeps each plugin's storage under paths named after the plugin. Files, cache, databases and
 * named dirs sit under the data directory that PathManager gives for the plugin name, and external
 * files and cache sit under its external plugin directory. Shared preferences stay the host's,
 * with the plugin name as prefix. The directory getters create their directory on demand through
 * dir, and cgaq builds ThirdPluginContext instances, so derived contexts follow the same layout.
 */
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
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Variant that also keeps the plugin's storage apart: files, caches, external dirs, shared
 * preferences and databases, plus package name and resources.
 */
public class ThirdPluginContext extends PluginContext
{
    private static final String TAG = NativeStrings.Bb("ThirdPluginContext");

    public ThirdPluginContext(Context baseContext, ClassLoader loader, AgilePlugin plugin)
    {
        super(baseContext, loader, plugin);
    }

    /**
     * For instances of this class, these replace PluginContext's getCacheDir, getFilesDir,
     * getPackageName, getResources, cgaq and both create*Context methods.
     */
    @Override
    public File getCacheDir()
    {
        // For a data directory D this is D/cache, created together with D if absent.
        return dir(new File(getDataDir(), "cache"));
    }

    @Override
    public File getExternalCacheDir()
    {
        // Under the external plugin directory for this plugin's name, in "external_cache".
        return dir(new File(PathManager.external(baseContext).getPluginDir(plugin.getPluginName()), "external_cache"));
    }

    @Override
    public File[] getExternalCacheDirs()
    {
        // A one-element array holding the plugin's own directory, with no secondary volumes
        // listed.
        return new File[]{getExternalCacheDir()};
    }

    @Override
    public File[] getExternalFilesDirs(String type)
    {
        return new File[]{getExternalFilesDir(type)};
    }

    @Override
    public File[] getExternalMediaDirs()
    {
        // Media directories are the host's, shared with it.
        return baseContext.getExternalMediaDirs();
    }

    @Override
    public File getFilesDir()
    {
        return dir(new File(getDataDir(), "files"));
    }

    @Override
    public File getExternalFilesDir(String type)
    {
        File files = new File(PathManager.external(baseContext).getPluginDir(plugin.getPluginName()), "external_files");
        // A null type gives external_files itself; "Pictures" gives external_files/Pictures,
        // created on demand.
        return dir(type == null ? files : new File(files, type));
    }

    @Override
    public File getDataDir()
    {
        // Each call creates the data directory if absent, so every subdirectory getter can rely on
        // its parent.
        return dir(new File(PathManager.external(baseContext).getDataDir(plugin.getPluginName())));
    }

    @Override
    public String getPackageName()
    {
        return super.getPackageName();
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException
    {
        return new FileInputStream(getFileStreamPath(name));
    }

    @Override
    public boolean deleteFile(String name)
    {
        // delete returns false when the file does not exist.
        return getFileStreamPath(name).delete();
    }

    @Override
    public File getFileStreamPath(String name)
    {
        // The files directory is created on demand, so a first openFileOutput finds its parent in
        // place.
        return new File(getFilesDir(), name);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode)
    {
        // For plugin "p" and name "settings" the host file is "p_settings", so plugins asking for
        // the same name do not share one file.
        return baseContext.getSharedPreferences(plugin.getPluginName() + "_" + name, mode);
    }

    @Override
    public native boolean moveSharedPreferencesFrom(Context sourceContext, String name);

    @Override
    public boolean deleteSharedPreferences(String name)
    {
        // Uses the same prefix as getSharedPreferences so that both refer to the same host file.
        return baseContext.deleteSharedPreferences(plugin.getPluginName() + "_" + name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException
    {
        // Only MODE_APPEND is honoured: with it writes go to the end, otherwise the file opens
        // truncated.
        return new FileOutputStream(getFileStreamPath(name), (mode & MODE_APPEND) != 0);
    }

    @Override
    public File getDatabasePath(String name)
    {
        // A name starting with the separator is taken as a full path; any other goes under the
        // databases directory, which is created on demand.
        return name.startsWith(File.separator) ? new File(name) : new File(dir(new File(getDataDir(), "databases")), name);
    }

    @Override
    public boolean deleteDatabase(String name)
    {
        // The path comes from getDatabasePath, so relative names are deleted from the plugin's
        // databases directory.
        return SQLiteDatabase.deleteDatabase(getDatabasePath(name));
    }

    @Override
    public native boolean moveDatabaseFrom(Context sourceContext, String name);

    @Override
    public String[] databaseList()
    {
        String[] names = new File(getDataDir(), "databases").list();
        // File.list returns null when the directory is absent, since this path skips dir; an empty
        // array is returned instead.
        return names != null ? names : new String[0];
    }

    @Override
    public Resources getResources()
    {
        return super.getResources();
    }

    @Override
    public File getDir(String name, int mode)
    {
        return dir(new File(getDataDir(), "app_" + name));
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
        // The path comes from getDatabasePath, so a relative name opens or creates the database
        // inside the plugin's databases directory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }

    @Override
    public Context cgaq(Context baseContext)
    {
        // withResourcesOf receives a ThirdPluginContext, so the derived context keeps this storage
        // layout and gets plugin resources of its own.
        return withResourcesOf(new ThirdPluginContext(baseContext, classLoader, plugin));
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration)
    {
        return super.createConfigurationContext(overrideConfiguration);
    }

    @Override
    @TargetApi(17)
    public Context createDisplayContext(Display display)
    {
        return super.createDisplayContext(display);
    }

    /**
     * The result of mkdirs is not checked, so an existing directory and a failed creation both
     * return the same File.
     */
    private static File dir(File dir)
    {
        dir.mkdirs();
        return dir;
    }
}
