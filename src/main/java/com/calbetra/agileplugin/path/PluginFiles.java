/*
 * Keeps each plugin's current version as one line in a file named version. That file sits inside
 * the plugin's internal-storage folder, whatever storage the plugin's other files use.
 * readVersion, writeVersion and clearVersion all reach that file through versionFile, and the
 * remaining operations are native.
 */
package com.calbetra.agileplugin.path;

import android.content.Context;

import com.calbetra.agileplugin.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class PluginFiles {

    public static final String DEFAULT_VERSION = "0";

    public static native boolean cgi(Context context, String name);
    /**
     * The plugin's recorded current version, null when none was recorded.
     */
    public static String readVersion(Context context, String name) {
        File record = versionFile(context, name);
        if (!record.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(record));
            String version = reader.readLine();
            // Only the first line counts, and it is trimmed, so a line reading 12 with spaces
            // around it gives 12. An empty or blank file reads as null, the same as a missing one.
            return version == null || version.trim().length() == 0 ? null : version.trim();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.close(reader);
        }
    }
    public static native boolean cge(Context context, String name, String version);
    public static native boolean cgf(Context context, String name, String version);
    public static native boolean cgg(Context context, String name, String version);
    /**
     * Records version as the plugin's current version.
     */
    public static boolean writeVersion(Context context, String name, String version) {
        File record = versionFile(context, name);
        // Creates the plugin folder first, since writeVersion may run before anything else is
        // stored there. FileWriter truncates an older record.
        record.getParentFile().mkdirs();
        FileWriter writer = null;
        try {
            writer = new FileWriter(record);
            writer.write(version);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.close(writer);
        }
    }

    /**
     * Removes the plugin's version record: it runs its base version again.
     */
    public static boolean clearVersion(Context context, String name) {
        File record = versionFile(context, name);
        // True when no record remains, including when none existed; false only when the delete
        // fails.
        return !record.exists() || record.delete();
    }
    public static native String[] cgg(Context context, String name);
    private static File versionFile(Context context, String name) {
        return new File(PathManager.internal(context).getPluginDir(name), "version");
    }
}
