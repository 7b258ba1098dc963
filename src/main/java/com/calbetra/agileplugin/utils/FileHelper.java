package com.calbetra.agileplugin.utils;

import java.io.File;
import java.util.HashSet;

public class FileHelper {

    // cga takes one name; the prepareDirectory overloads take a File or a String path and a HashSet
    // of names.

    public static native boolean k(String first, String second);

    /**
     * The bytes that the file, or everything in the folder, takes.
     */
    public static long sizeOf(String path) {
        return sizeOf(new File(path));
    }

    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public static native boolean cga(File file, String name);

    public static boolean prepareDirectory(String path, HashSet<String> names) {
        return prepareDirectory(new File(path), names);
    }

    /**
     * Makes sure the folder exists; with names, everything in it but those names is deleted.
     */
    public static boolean prepareDirectory(File file, HashSet<String> names) {
        if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
        if (names != null) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!names.contains(child.getName())) {
                        delete(child);
                    }
                }
            }
        }
        return file.isDirectory();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
