/*
 * Adds an apk's extra dex files to a plugin class loader. install walks classes2.dex, classes3.dex
 * and so on up to the first missing index. It copies each one into its own zip in dexOptDir, opens
 * that zip with a DexClassLoader parented to the application's loader, and has
 * PluginUtils.patchClassLoader merge it into the plugin loader. Calls run strictly in index order,
 * and classes.dex itself is never touched.
 */
package com.calbetra.agileplugin.multidex;

import android.app.Application;

import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.utils.PluginUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Puts the secondary dex files of an apk (classes2.dex, classes3.dex, ...) in front of a plugin
 * class loader's own dex elements.
 */
public class MultiDexInstaller {

    public static void install(Application application, String apkPath, String dexOptDir,
                               PluginClassLoader classLoader, String pluginName) throws Exception {
        ZipFile apk = new ZipFile(apkPath);
        try {
            // Numbering must be contiguous: with classes2 and classes4 but no classes3, the loop
            // stops at 3.
            for (int i = 2; ; i++) {
                ZipEntry entry = apk.getEntry("classes" + i + ".dex");
                if (entry == null) {
                    return;
                }
                // The copy is named after the plugin and the index, so plugins sharing dexOptDir
                // do not overwrite each other's zips.
                File dexFile = new File(dexOptDir, pluginName + "-classes" + i + ".zip");
                // An existing zip is reused only when its length equals entry.getSize(); otherwise
                // it is written again.
                if (!dexFile.exists() || dexFile.length() != entry.getSize()) {
                    writeDexZip(apk, entry, dexFile);
                }
                DexClassLoader dexLoader = new DexClassLoader(dexFile.getAbsolutePath(), dexOptDir,
                        null, application.getClassLoader());
                // A false result aborts the whole install with an exception naming the dex entry.
                if (!PluginUtils.patchClassLoader(classLoader, dexLoader)) {
                    throw new IllegalStateException("patch class loader fail: " + entry.getName());
                }
            }
        } finally {
            // The apk is closed on every path, including the normal return at the first missing
            // index.
            apk.close();
        }
    }

    /**
     * A dex class loader takes a zip with one classes.dex, so each secondary dex goes in one.
     */
    private static void writeDexZip(ZipFile apk, ZipEntry entry, File target) throws Exception {
        InputStream in = apk.getInputStream(entry);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
        try {
            // Whatever the source entry's name, it is stored as classes.dex, the name a dex loader
            // looks for inside a zip.
            out.putNextEntry(new ZipEntry("classes.dex"));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
        } finally {
            in.close();
            out.close();
        }
    }
}
