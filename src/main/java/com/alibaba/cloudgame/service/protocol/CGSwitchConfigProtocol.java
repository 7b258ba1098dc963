/*
 * Global switch contract that reads the HTTP connect policy, HTTP degrade and log flags; the
 * degrade and log setters return a GlobalSwitchConfig, while updateConnectPolicyHttp returns
 * nothing.
 */
package com.alibaba.cloudgame.service.protocol;

import com.alibaba.cloudgame.base.global.GlobalSwitchConfig;

public interface CGSwitchConfigProtocol {
    /**
     * 获取云游戏链接策略，true 纯 http 链接策略
     *
     * @return
     */
    public boolean isConnectPolicyHttp();

    /**
     * @return
     */
    public boolean isGloabalHttpDegrade();

    public GlobalSwitchConfig setGloabalHttpDegrade(boolean onoff);

    public GlobalSwitchConfig setGloabalSwitchOpenLog(boolean onoff);

    public boolean isGloabalSwitchOpenLog();

    void updateConnectPolicyHttp(boolean enabled);
}
