package com.calbetra.agileplugin.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ZipUtils {
    private static final String TAG = "ZipUtils";
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    static {
        // Loads the library before any native zip method is called.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    public static native void cgc(File zipFile, String entryName) throws IOException;

    public static native InputStream cgb(File zipFile, String entryName) throws IOException;

    private static native Long cgh(File zipFile) throws IOException;
}
