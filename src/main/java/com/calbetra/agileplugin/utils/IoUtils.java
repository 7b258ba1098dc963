package com.calbetra.agileplugin.utils;

import java.io.Closeable;

/**
 * 流关闭工具类
 */
public class IoUtils {
    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * Takes any Closeable. ApkSignatures passes its JarFile here, which may be null.
     */
    public static native void close(Closeable closeable);

}
