/*
 * Stand-in for the cloud-game service's keep-alive (ACCS long connection) plugin; see
 * RemotePluginHost. The device binds at once, and once configured the service reports its
 * ping host reachable (401030).
 */
package com.alibaba.cloudgame.remote;

import android.content.Context;

import com.alibaba.cloudgame.service.protocol.CGKeepAliveProtocol;

public class KeepAliveStandIn implements CGKeepAliveProtocol {
    private final GameCoreStandIn core;
    private String accessKey;

    KeepAliveStandIn(GameCoreStandIn core) {
        this.core = core;
    }

    @Override
    public void initDefaultAccs(Context context, String accessKey, String appSecret, IBindAccsCallBack callBack) {
        this.accessKey = accessKey;
        if (callBack == null) {
            return;
        }
        if (accessKey == null || accessKey.isEmpty()) {
            callBack.onBindAppFail(-1);
        } else {
            callBack.onBindAppSuccess();
        }
    }

    @Override
    public void initAccsConfig(Context context, String accessKey, String appSecret) {
        this.accessKey = accessKey;
        RemotePluginHost.notifyApp("", "onStateChange", "40", "401030", core.getPingHost());
    }
}
