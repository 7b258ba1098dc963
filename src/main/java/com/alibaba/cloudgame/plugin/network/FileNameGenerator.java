/*
 * Generates download file names from a URL in native code for the downloader queue that
 * NetworkSpeedManager builds with it.
 */
package com.alibaba.cloudgame.plugin.network;

import com.taobao.downloader.inner.IFileNameGenerator;

class FileNameGenerator implements IFileNameGenerator {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    final NetworkSpeedManager manager;

    FileNameGenerator(NetworkSpeedManager manager) {
        this.manager = manager;
    }

    @Override
    public native String generate(String url) ;
}
