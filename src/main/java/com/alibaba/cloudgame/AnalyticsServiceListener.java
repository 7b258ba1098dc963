/*
 * Reacts when the analytics service finishes initialising: success starts the background upload of
 * the bundled plugin-info asset, and errors are ignored.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;

/**
 * 分析服务初始化监听器
 * 负责处理分析服务初始化完成事件
 */
class AnalyticsServiceListener implements CGAnalyticsService.InitListener {
    final CloudGameEngine.SdkController config;  // 应用配置
    AnalyticsServiceListener(CloudGameEngine.SdkController config)
    {
        this.config = config;
    }
    @Override
    public void onSuccess() {
        // 上报插件初始化信息
        PluginMonitorReporter.reportAgilePluginInit(config.engine.mContext);
    }
    @Override
    public void onError(int errorCode, String message) {
    }
}
