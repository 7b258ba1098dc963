/*
 * Serializable holder for a full package's download URL, size and MD5, with the Context kept out
 * of serialization.
 */
package com.alibaba.cloudgame.mini.fullapk.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class FullApkInfo implements Serializable {
    private static final long serialVersionUID = -4747186144666520245L;
    @NonNull
    public transient Context context;
    public String downloadUrl;
    public long apkSize;
    public String md5;

    public FullApkInfo(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Only the URL is checked: null or empty is invalid, and size and MD5 are ignored.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(downloadUrl);
    }
    @Override
    public String toString() {
        return "UpdateInfo{" +
                ", apkSize=" + apkSize +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
