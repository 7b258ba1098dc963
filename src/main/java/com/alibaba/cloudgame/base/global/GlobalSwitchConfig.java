/*
 * Holds three process-wide flags, all false at start, in volatile fields so that a write on one
 * thread is seen by readers on others. The degrade and log setters return this instance so calls
 * chain, e.g. getInstance().setGloabalHttpDegrade(true).setGloabalSwitchOpenLog(true).
 */
package com.alibaba.cloudgame.base.global;

import com.alibaba.cloudgame.service.protocol.CGSwitchConfigProtocol;

/**
 * The engine's global switches, registered as CGSwitchConfigProtocol for the plugins.
 */
public class GlobalSwitchConfig implements CGSwitchConfigProtocol {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final GlobalSwitchConfig INSTANCE = new GlobalSwitchConfig();

    private volatile boolean connectPolicyHttp = false;
    private volatile boolean gloabalHttpDegrade = false;
    private volatile boolean gloabalSwitchOpenLog = false;

    public static GlobalSwitchConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isConnectPolicyHttp() {
        return connectPolicyHttp;
    }

    @Override
    public boolean isGloabalHttpDegrade() {
        return gloabalHttpDegrade;
    }

    @Override
    public GlobalSwitchConfig setGloabalHttpDegrade(boolean onoff) {
        gloabalHttpDegrade = onoff;
        return this;
    }

    @Override
    public GlobalSwitchConfig setGloabalSwitchOpenLog(boolean onoff) {
        gloabalSwitchOpenLog = onoff;
        return this;
    }

    @Override
    public boolean isGloabalSwitchOpenLog() {
        return gloabalSwitchOpenLog;
    }

    /**
     * Unlike the other two setters, it returns nothing and cannot be chained.
     */
    @Override
    public void updateConnectPolicyHttp(boolean enabled) {
        connectPolicyHttp = enabled;
    }
}
