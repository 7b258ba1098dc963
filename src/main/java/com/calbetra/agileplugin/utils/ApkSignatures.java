package com.calbetra.agileplugin.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.calbetra.agileplugin.AgilePluginManager;

import com.calbetra.agileplugin.log.PluginLog;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 用于获取apk的签名信息
 */

public class ApkSignatures {

    /**
     * True when the apk is signed as the host is: the same certificates, read from its
     * AndroidManifest.xml entry, as the host package's signatures.
     */
    public static boolean zb(String apkPath) {
        Application host = AgilePluginManager.instance().getHostApplication();
        Signature[] hostSignatures = null;
        try {
            hostSignatures = host.getPackageManager().getPackageInfo(host.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            PluginLog.e(NativeStrings.Bb("ApkSignatures"), "host signatures fail: ", e);
        }
        Signature[] apkSignatures = getApkSignatures(apkPath);
        return Arrays.equals(hostSignatures == null ? new Signature[0] : hostSignatures,
                apkSignatures == null ? new Signature[0] : apkSignatures);
    }

    public static native Signature[] xb(String apkPath);

    /**
     * The entry's signer certificates; they are known once the entry was read to its end.
     */
    private static Certificate[] cga(JarFile jarFile, JarEntry entry, byte[] readBuffer) {
        InputStream in = null;
        try {
            in = jarFile.getInputStream(entry);
            while (in.read(readBuffer, 0, readBuffer.length) != -1) {
                // read to the end, so that the certificates are checked
            }
            return entry.getCertificates();
        } catch (Exception e) {
            PluginLog.e(NativeStrings.Bb("ApkSignatures"), "read certificates fail: ", e);
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    /**
     * Returns null when no manifest entry is found, when its certificates come back null, when
     * another entry outside META-INF/ is unsigned or signed otherwise, or on any exception. The
     * exception is logged.
     */
    public static Signature[] getApkSignatures(String apkPath) {
        JarFile jarFile = null;

        try {
            jarFile = new JarFile(apkPath);
            Enumeration<JarEntry> enu = jarFile.entries();
            Certificate[] certs1 = null;

            // 先读取AndroidManifest.xml条目的证书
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
            // Every other entry outside META-INF/, code included, must carry the same certificates.
            enu = jarFile.entries();
            while (certs1 != null && enu.hasMoreElements()) {
                JarEntry entry = enu.nextElement();
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")
                        && !Arrays.equals(certs1, cga(jarFile, entry, new byte[2048]))) {
                    return null;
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
