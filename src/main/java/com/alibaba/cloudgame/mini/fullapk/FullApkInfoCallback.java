/*
 * Passes the download URL of each non-null config that reaches this listener to the manager, so
 * the full APK's download target and expected size are set once config is available.
 */
package com.alibaba.cloudgame.mini.fullapk;

import com.alibaba.cloudgame.mini.config.MiniConfig;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;

/**
 * the callback for the MiniConfig changed
 */
class FullApkInfoCallback implements MiniConfigManager.ConfigListener {

    final MiniFullApkManager manager;

    FullApkInfoCallback(MiniFullApkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfigInit(MiniConfig config) {
        if (config != null) {
            manager.buildFullApkInfo(config.downloadFullApkUrl);
        }
    }
}
