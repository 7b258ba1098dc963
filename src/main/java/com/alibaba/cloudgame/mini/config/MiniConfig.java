/*
 * Holds runtime settings for the full-package download and the no-touch threshold, with defaults
 * that MiniConfigManager overwrites from JSON. In debug mode the constructor seeds the download
 * URL from a string resource; otherwise the URL stays null until an update sets it.
 */
package com.alibaba.cloudgame.mini.config;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.LogUtils;

public class MiniConfig {
    /**
     * 全量包地址
     */
    public String downloadFullApkUrl;
    /**
     * 开始下载前的延迟
     */
    public int downloadStartDelay = 120;
    /**
     * 未操作阈值
     */
    public int noTouchThreshold = 60;
    /**
     * 是否支持流下载
     */
    public boolean supportBweAssign = false;

    public MiniConfig() {
        // debug的时候给个默认值
        if (ContextUtils.isDebugMode()) {
            LogUtils.i("MiniConfig", "is debug, set default download url");
            // Requires ContextUtils to be able to read resources when the config is constructed.
            downloadFullApkUrl = ContextUtils.getString(R.string.minigame_download_full_apk_url);
        }
    }

    @Override
    public String toString() {
        return "MiniConfig{" +
                "mDownloadFullApkUrl='" + downloadFullApkUrl + '\'' +
                ", mDownloadStartDelay=" + downloadStartDelay +
                ", mNoTouchThreshold=" + noTouchThreshold +
                ", mSupportBweAssign=" + supportBweAssign +
                '}';
    }
}
