package com.calbetra.agileplugin.listener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.AgilePlugin;

import java.util.HashMap;

final class DefaultPluginProvider implements PluginProvider {

    /**
     * GET <update server>/update with the plugin's name and current version code.
     */
    @Override
    public UpdateRequest getUpdateRequest(Context context, AgilePlugin plugin) {
        UpdateRequest request = new UpdateRequest();
        request.url = UpdateManager.getUpdateHost() + "/update";
        request.params = new HashMap<>();
        request.params.put("name", plugin.getPluginName());
        request.params.put("versionCode", plugin.getVersionCode());
        return request;
    }

    /**
     * The server's answer, JSON with the fields of UpdateInfo.
     */
    @Override
    public UpdateInfo parseUpdateInfo(String response) {
        return JSON.parseObject(response, UpdateInfo.class);
    }
}
