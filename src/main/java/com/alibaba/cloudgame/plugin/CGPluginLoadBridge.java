/*
 * Plugs the plugin manager into the framework's Downloader interface. Both the download request
 * and the int query are native, and the manager is kept so that code can use it.
 */
package com.alibaba.cloudgame.plugin;

import com.calbetra.agileplugin.download.Downloader;

class CGPluginLoadBridge implements Downloader {

    final CGPluginManager pluginManager;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGPluginLoadBridge(CGPluginManager manager) {
        this.pluginManager = manager;
    }
    @Override
    public native void cga(String url, String dirName, String fileName, Downloader.DownloadCallback downloadCallback);

    @Override
    public native int ya();
}
