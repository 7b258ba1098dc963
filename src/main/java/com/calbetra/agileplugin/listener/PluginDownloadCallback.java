package com.calbetra.agileplugin.listener;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.download.DownloadResponse;
import com.calbetra.agileplugin.download.HttpRequester;

final class PluginDownloadCallback implements HttpRequester.RequestCallback {

    final UpdateListener listener;
    final AgilePlugin plugin;
    final String logTag;
    final Context context;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    PluginDownloadCallback(UpdateListener listener, AgilePlugin plugin, String logTag, Context context) {

        this.listener = listener;
        this.plugin = plugin;
        this.logTag = logTag;
        this.context = context;
    }

    @Override
    public native void cga(DownloadResponse response);

    @Override
    public native void onError(Exception e);
}
