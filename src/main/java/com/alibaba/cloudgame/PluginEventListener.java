package com.alibaba.cloudgame;

import com.alibaba.cloudgame.plugin.CGPluginManager;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;

/**
 * 插件状态监听器
 * 负责监听插件加载状态并处理相应事件
 */
class PluginEventListener implements CGPluginManager.PluginStateListener {
    
    final CloudGameEngine.AppConfig config;  // 应用配置
    
    /**
     * 构造函数
     * 
     * @param config 应用配置
     */
    PluginEventListener(CloudGameEngine.AppConfig config) {
        this.config = config;
    }
    
    @Override
    public void onPluginSuccess(String pluginName) {
        CGGameEventUtil.submitNetworkAccessAction();  // 提交网络访问状态
        CloudGameEngine.reportPluginEvent(this.config.engine, pluginName, false);
    }
    
    @Override
    public void onPluginError(String pluginName) {
        // The error is reported first. When binding is required, plugins are stopped only if the
        // JS core is ready, and JS core init then waits for the page to be ready.
        CloudGameEngine.reportPluginEvent(this.config.engine, pluginName, true);
        
        if(this.config.engine.isBindRequired()){
            // 如果JS核心已准备就绪，停止插件
            if(this.config.engine.isJsCoreReady()){
                CloudGameEngine.getPluginManager().stopPlugins();
            }
            // 页面就绪后初始化JS核心
            CloudGameEngine.runOnPageReady(this.config.engine, new JsCoreInitializer(this));
        }
    }
}
