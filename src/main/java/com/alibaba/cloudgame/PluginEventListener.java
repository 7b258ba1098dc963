package com.alibaba.cloudgame;

import com.alibaba.cloudgame.plugin.CGPluginManager;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;

/**
 * 插件状态监听器
 * 负责监听插件加载状态并处理相应事件
 */
class PluginEventListener implements CGPluginManager.PluginStateListener {
    
    final CloudGameEngine.SdkController config;  // 应用配置
    
    /**
     * 构造函数
     * 
     * @param config 应用配置
     */
    PluginEventListener(CloudGameEngine.SdkController config) {
        this.config = config;
    }
    
    @Override
    public void onPluginSuccess(String pluginName) {
        // The success is reported first. Once every plugin is ready, plugins are stopped only if
        // the JS core is ready, and JS core init then waits for the page to be ready. The optional
        // biz-helper plugin is no part of that set, so its success starts nothing again.
        this.config.engine.logPluginReady(pluginName, true);

        if(!"com.alibaba.cloudgame.bizHelperPlugin".equals(pluginName) && this.config.engine.isAllPluginReady()){
            // 如果JS核心已准备就绪，停止插件
            if(this.config.engine.hasGotConfig){
                CloudGameEngine.getPluginManager().stopPlugins();
            }
            // 页面就绪后初始化JS核心
            this.config.engine.initGameCore(new JsCoreInitializer(this));
        }
    }

    @Override
    public void onPluginError(String pluginName) {
        CGGameEventUtil.submitNetworkAccessAction();  // 提交网络访问状态
        this.config.engine.logPluginReady(pluginName, false);
    }
}
