/*
 * Builds a plugin's update request and parses the server's answer into UpdateInfo.
 */
package com.calbetra.agileplugin.listener;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;

public interface PluginProvider {

    public UpdateRequest getUpdateRequest(Context context, AgilePlugin agilePlugin);

    public UpdateInfo parseUpdateInfo(String response);
}
