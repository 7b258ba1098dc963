package com.calbetra.agileplugin.utils;

import java.io.File;
import java.util.HashSet;

public class FileHelper {

    // The cga overloads differ only by argument types: File or String, and one name or a HashSet
    // of names.

    public static native boolean k(String first, String second);

    /**
     * The bytes that the file, or everything in the folder, takes.
     */
    public static long Ab(String path) {
        return cgc(new File(path));
    }

    public static long cgc(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += cgc(child);
        }
        return size;
    }

    public static native boolean cga(File file, String name);

    public static boolean cga(String path, HashSet<String> names) {
        return cga(new File(path), names);
    }

    /**
     * Makes sure the folder exists; with names, everything in it but those names is deleted.
     */
    public static boolean cga(File file, HashSet<String> names) {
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
