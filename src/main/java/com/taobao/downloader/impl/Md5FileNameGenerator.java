/*
 * Builds cache file names from the MD5 hash of a URL, keeping a short trailing extension when one
 * exists.
 */
package com.taobao.downloader.impl;

import android.text.TextUtils;

import com.taobao.downloader.inner.IFileNameGenerator;
import com.taobao.downloader.util.Md5Util;

public class Md5FileNameGenerator implements IFileNameGenerator {
    public static String buildFileName(String url){
        String md5Name = Md5Util.computeMD5(url);
        String ext = "";
        int pointDotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // keep a short extension found after the last path separator
        if (pointDotIndex != -1 && pointDotIndex > slashIndex && 2 + 4 + pointDotIndex > url.length()) {
            ext = url.substring(pointDotIndex + 1, url.length());
        }
        // A URL that ends in a dot yields an empty extension, which gives the bare hash.
        return !TextUtils.isEmpty(ext) ? md5Name + "." + ext : md5Name;
    }

    @Override
    public String generate(String url) {
        return buildFileName(url);
    }
}
