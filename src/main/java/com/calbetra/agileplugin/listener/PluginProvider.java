package com.calbetra.agileplugin.listener;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;

public interface PluginProvider {

    public UpdateRequest cga(Context context, AgilePlugin agilePlugin);

    public UpdateInfo ea(String response);
}
