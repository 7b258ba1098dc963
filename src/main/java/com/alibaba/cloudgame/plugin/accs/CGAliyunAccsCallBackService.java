/*
 * Subclass of the framework's PluginProxyService that supplies its plugin name and service name
 * only through native methods from the bundled library.
 */
package com.alibaba.cloudgame.plugin.accs;

import com.calbetra.agileplugin.proxy.PluginProxyService;

public class CGAliyunAccsCallBackService extends PluginProxyService {
    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native String getPluginName();

    @Override
    public native String getServiceName();
}
