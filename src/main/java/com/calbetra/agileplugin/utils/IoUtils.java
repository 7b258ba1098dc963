/*
 * Closes a Closeable, skipping null and printing rather than rethrowing any failure, so it can be
 * called in finally blocks.
 */
package com.calbetra.agileplugin.utils;

import java.io.Closeable;

/**
 * 流关闭工具类
 */
public class IoUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
