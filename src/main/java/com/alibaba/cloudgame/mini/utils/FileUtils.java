/*
 * Computes lowercase hex MD5 digests of streamed content and reads a remote file's size over HTTP.
 * getFileMd5ByUrl opens the URL and hands the response stream to getMd5. getMd5 reads it in 1 KB
 * chunks, closes it, and passes the 16-byte digest to byteArray2HexString, which turns it into 32
 * hex characters. Failures are printed and turned into sentinel results rather than thrown.
 */
package com.alibaba.cloudgame.mini.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 工具类
 */
public class FileUtils {

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Takes ownership of inputStream and closes it in every case. Returns an empty string for a
     * null stream or for any read or digest failure.
     */
    private static String getMd5(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }

        try {
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int offset = 0;
            // offset starts at 0 only so the loop is entered. The final -1 both ends the loop and
            // is skipped by the positive check.
            while (offset != -1) {
                offset = inputStream.read(buffer);
                if (offset > 0) {
                    md5.update(buffer, 0, offset);
                }
            }
            byte[] hash = md5.digest();

            return byteArray2HexString(hash);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null on connection or read errors, unlike the empty string getMd5 gives for failures
     * inside the digest.
     */
    public static String getFileMd5ByUrl(String strUrl) {
        try {
            URL u = new URL(strUrl);
            HttpURLConnection urlcon = (HttpURLConnection) u.openConnection();
            InputStream urlStream = urlcon.getInputStream();
            return FileUtils.getMd5(urlStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the Content-Length in whole kilobytes, truncated: 1536 bytes gives 1. An unknown
     * length of -1 also gives 0, as do a null URL and any failure.
     */
    public static long getFileSizeByUrl(String strUrl) {
        if (strUrl == null) {
            return 0;
        }
        int size = 0;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
            size = (int) ((float) urlcon.getContentLength() / 1024f);
            urlcon.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return size;
    }

    private static String byteArray2HexString(byte[] hash) {

        int l = hash.length;
        // Each byte becomes two characters, high nibble first: 0x3C gives "3c". A byte of -1
        // (0xFF) gives "ff" because the masks drop the sign bits.
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = DIGITS[(0xF0 & hash[i]) >>> 4];
            out[j++] = DIGITS[0x0F & hash[i]];
        }
        String str = new String(out);
        return str;
    }
}
