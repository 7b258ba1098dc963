package com.alibaba.cloudgame.mini.plugin;

import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.calbetra.agileplugin.listener.cgg;
import com.calbetra.agileplugin.entity.cgd;

class UpdateListener implements cgg {
    final PluginProvider provider;

    UpdateListener(PluginProvider provider) {
        this.provider = provider;
    }

    /**
     * 回调接口，更新失败
     */
    @Override
    public void onFailure(cgd result) {
        TraceUtils.i(PluginProvider.TAG, "pluginUpdate onFailure");
    }

    /**
     * 回调接口，更新成功
     */
    @Override
    public void onSuccess(cgd result) {
        TraceUtils.i(PluginProvider.TAG, "pluginUpdate onSuccess");
    }
}
