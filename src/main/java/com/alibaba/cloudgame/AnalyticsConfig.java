/*
 * Gives fixed answers to the analytics SDK's configuration interface. Only the app version and the
 * request authentication come from the shared SDK controller.
 */
package com.alibaba.cloudgame;

/**
 * UT分析环境配置
 * 实现UT SDK的应用配置接口
 */
class AnalyticsConfig implements com.ut.mini.cga_2 {
    final CloudGameEngine.SdkController config;
    
    AnalyticsConfig(CloudGameEngine.SdkController config)
    {
        this.config = config;
    }
    @Override
    public boolean Ga() {
        return true;
    }
    @Override
    public boolean La() {
        return false;
    }
    @Override
    public String getAppVersion() {
        return config.appVersion;  // 应用版本
    }
    @Override
    public String Aa() {
        return "";
    }
    @Override
    public boolean la() {
        return true;
    }
    /**
     * A new signed authentication object is built on every call from the controller's current app
     * key and secret.
     */
    @Override
    public com.ut.mini.log.auth.RequestAuthentication getRequestAuthentication() {
        // 使用appKey和secret创建认证对象
        return new com.ut.mini.log.auth.SignedAuthentication(config.getAppKey(),config.getMotuSecret());
    }
    @Override
    public com.ut.mini.crashhandler.cga_2 ja() {
        return null;
    }
}
