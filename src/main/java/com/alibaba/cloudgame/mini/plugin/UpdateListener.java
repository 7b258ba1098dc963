/*
 * Receives plugin update results for the listener that PluginProvider registers and only logs
 * success or failure. Neither the provider reference nor the result is read.
 */
package com.alibaba.cloudgame.mini.plugin;

import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.calbetra.agileplugin.entity.UpdateResult;

class UpdateListener implements com.calbetra.agileplugin.listener.UpdateListener {
    final PluginProvider provider;

    UpdateListener(PluginProvider provider) {
        this.provider = provider;
    }

    /**
     * 回调接口，更新失败
     */
    @Override
    public void onFailure(UpdateResult result) {
        TraceUtils.i(PluginProvider.TAG, "pluginUpdate onFailure");
    }

    /**
     * 回调接口，更新成功
     */
    @Override
    public void onSuccess(UpdateResult result) {
        TraceUtils.i(PluginProvider.TAG, "pluginUpdate onSuccess");
    }
}
