/*
 * Turns bytes, files and streams into lower-case hex MD5 strings, all through byteArray2HexString
 * and its 16-character table. Failures give an empty string instead of an exception. md5HexFile
 * opens the file and leaves the hashing to md5HexStream. Two native methods take a Context with an
 * asset path and a UTF-8 string.
 */
package com.calbetra.agileplugin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class DigestUtils {

    final private static int BASE36 = 36;
    final private static char[] DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /*
    SHA算法定义为160bit
    MD5算法定义为128bit
     */
    final private static String SHA1_ALGORITHM = "SHA-1";

    final private static String MD5_ALGORITHM = "MD5";

    final private static String ASSET_PATH = "asset://";

    /**
     * 将bytes数组转换为十六进制字符串。
     *
     * @param bytes bytes数组
     * @return 十六进制字符串
     */
    public static String byteArray2HexString(final byte[] bytes) {
        int length = bytes.length;
        // Each byte gives two hex characters, so length << 1, that is length * 2, is the output
        // size; a 16-byte MD5 digest gives 32 characters.
        char[] outChars = new char[length << 1];
        int cI = 0;
        for (int i = 0; i < length; i++) {
            // Masking with 0xF0 before the unsigned shift keeps a negative byte's sign bits out of
            // the index: byte 0xAB (-85) gives 0xA0 >>> 4 = 10, which is 'a', then 0x0B gives 'b'.
            outChars[cI++] = DIGITS[(0xF0 & bytes[i]) >>> 4];
            outChars[cI++] = DIGITS[0x0F & bytes[i]];
        }
        return String.valueOf(outChars);
    }

    /**
     * 获取bytes数组摘要信息(MD5)。
     *
     * @param bytes bytes数组
     * @return MD5摘要
     */
    public static String md5HexString(byte[] bytes) {
        // Null input gives an empty string rather than a digest; so does any exception from the
        // digest, which is printed.
        if (bytes == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance(MD5_ALGORITHM);
            md5.update(bytes);
            return byteArray2HexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of a file, "" when it can't be read.
     */
    public static String md5HexFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // md5HexStream catches its own errors and returns "", so only opening the file can
            // reach the catch below.
            return md5HexStream(in);
        } catch (IOException e) {
            return "";
        } finally {
            // Runs after md5HexStream has read everything, so the stream stays open for the whole
            // read.
            IoUtils.close(in);
        }
    }

    /**
     * Hashes the stream in 64 KiB chunks without closing it, so the caller keeps ownership; any
     * failure is printed and gives "".
     */
    public static String md5HexStream(InputStream inputStream) {
        try {
            MessageDigest md5 = MessageDigest.getInstance(MD5_ALGORITHM);
            byte[] buffer = new byte[64 * 1024];
            int len;
            // The loop stops on a read of 0 bytes as well as at the end of the stream (-1).
            while ((len = inputStream.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            return byteArray2HexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static native String cgj(Context context, String assetPath);

    public static native String generate(String utf8String);
}
