package com.calbetra.agileplugin.utils;

import android.content.pm.Signature;
import android.os.Build;

import com.calbetra.agileplugin.log.PluginLog;

import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 用于获取apk的签名信息
 */

public class ApkSignatures {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    public static native boolean zb(String apkPath);

    public static native Signature[] xb(String apkPath);

    private static native Certificate[] cga(JarFile jarFile, JarEntry entry, byte[] readBuffer);

    /**
     * Returns null when no manifest entry is found, when its certificates come back null, or on
     * any exception. The exception is logged.
     */
    public static Signature[] getApkSignatures(String apkPath) {
        JarFile jarFile = null;

        try {
            jarFile = new JarFile(apkPath);
            Enumeration<JarEntry> enu = jarFile.entries();
            Certificate[] certs1 = null;

            // 只读取AndroidManifest.xml条目的证书
            while (enu.hasMoreElements()) {
                JarEntry entry = enu.nextElement();
                // The name only has to contain the text, and the first matching entry wins.
                if (!entry.isDirectory() && entry.getName().contains("AndroidManifest.xml")) {
                    certs1 = cga(jarFile, entry, new byte[2048]);
                    if (certs1 == null) {
                        return null;
                    }
                    break;
                }
            }

            if (certs1 != null && certs1.length > 0) {
                Signature[] result = new Signature[certs1.length];

                for (int j = 0; j < certs1.length; ++j) {
                    // Each certificate's encoded form becomes one Signature, kept in the same
                    // order.
                    result[j] = new Signature(certs1[j].getEncoded());
                }

                return result;
            }
            return null;
        } catch (Exception exception) {
            PluginLog.e(NativeStrings.Bb("ApkSignatures"), "get signatures fail: ", exception);
            return null;
        } finally {
            // Closed through IoUtils only on API 19 and above, where JarFile is a Closeable.
            // jarFile may still be null here.
            if (Build.VERSION.SDK_INT >= 19) {
                IoUtils.close(jarFile);
            }
        }
    }
}
