package com.alibaba.cloudgame.plugin;

/**
 * One plugin-install record for PluginMonitorReporter, converted with fastjson.
 */
public class CGPluginMonitorObj {
    public String mPluginName;
    public boolean mIsInstallSuccess;
    public long mInstallTime;
}
