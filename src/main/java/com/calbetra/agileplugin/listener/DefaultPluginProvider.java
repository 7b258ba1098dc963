package com.calbetra.agileplugin.listener;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;

final class DefaultPluginProvider implements PluginProvider {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }


    @Override
    public native UpdateRequest cga(Context context, AgilePlugin plugin);


    @Override
    public native UpdateInfo ea(String pluginName);
}
