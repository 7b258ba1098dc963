package com.alibaba.cloudgame.mini.plugin;

import com.alibaba.cloudgame.mini.protocol.plugin.PluginLifecycle;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.calbetra.agileplugin.cgc_2;
import com.calbetra.agileplugin.entity.cgb_2;

class InitListener implements cgc_2 {
    final PluginLifecycle callback;
    final PluginProvider provider;

    InitListener(PluginProvider provider, PluginLifecycle callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onInitFailure(cgb_2 error) {
        TraceUtils.i(PluginProvider.TAG, "onInitFailure: yyyy");
        if (callback != null) {
            callback.install();
        }
    }

    @Override
    public void onInitSuccess(cgb_2 error) {
        TraceUtils.i(PluginProvider.TAG, "onInitSuccess: yyyy");

        if (callback != null) {
            callback.release();
        }
    }

    @Override
    public void onInitSuspend(cgb_2 error) {
        TraceUtils.i(PluginProvider.TAG, "onInitSuspend: yyyy");
        if (callback != null) {
            callback.prepare();
        }
    }
}
