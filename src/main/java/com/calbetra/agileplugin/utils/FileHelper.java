package com.calbetra.agileplugin.utils;

import java.io.File;
import java.util.HashSet;

public class FileHelper {

    static {
        // Loads the library first. The cga overloads differ only by argument types: File or
        // String, and one name or a HashSet of names.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    public static native boolean k(String first, String second);

    public static native long Ab(String path);

    public static native long cgc(File file);

    public static native boolean cga(File file, String name);

    public static native boolean cga(String path, HashSet<String> names);

    public static native boolean cga(File file, HashSet<String> names);
}
