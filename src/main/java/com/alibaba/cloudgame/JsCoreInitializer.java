/*
 * Runs once the page is ready and starts the JS core service, passing it the engine's access key
 * and system-info map. The result comes back through a JsInitCallback that holds this initializer
 * and reaches the engine through the plugin listener's config.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;

/**
 * JS核心初始化器
 * 在WebView页面准备好后初始化JS核心服务
 */
class JsCoreInitializer implements CloudGameEngine.PageHandler {
    final PluginEventListener pluginListener;  // 插件事件监听器
    
    /**
     * 构造函数
     * 
     * @param pluginListener 插件事件监听器
     */
    JsCoreInitializer(PluginEventListener pluginListener) {
        this.pluginListener = pluginListener;
    }
    
    @Override
    public void onPageReady() {
        // 获取JS核心服务协议
        CGJSCoreProtocol cgJSCoreProtocol = CloudGameService.getService(CGJSCoreProtocol.class);
        // If no JS core service is registered, nothing happens and the callback that sets the
        // engine's config flag is never created.
        if(cgJSCoreProtocol != null){
            // 初始化JS核心，传入应用标识和初始化参数
            cgJSCoreProtocol.init(
                this.pluginListener.config.engine.mAccessKey,
                pluginListener.config.engine.getSystemInfoMap(),
                new JsInitCallback(this)
            );
        }
    }
}
