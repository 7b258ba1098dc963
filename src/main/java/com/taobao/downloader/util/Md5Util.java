/*
 * Hashes text or file contents with MD5 and returns the 16-byte digest as hex; any failure returns
 * null instead of throwing.
 */
package com.taobao.downloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Lower-case, zero-padded 32-character hex MD5 of a string (UTF-8) or of a file's bytes.
 */
public class Md5Util {

    public static String computeMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the file can't be read.
     */
    public static String computeFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Streams the file through an 8 KB buffer, so the file is never held in memory whole.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and failure alike; in is null when the file never opened.
            LoaderUtil.close(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two digits per byte, high nibble first; the 0xF mask undoes sign extension, so byte
            // -1 gives "ff" and 0x0A gives "0a", keeping 32 characters.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
