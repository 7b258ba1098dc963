/*
 * Stand-in for the cloud-game service's config, system-info, account and launch-info plugin;
 * see RemotePluginHost. It keeps what the engine hands it for the session.
 */
package com.alibaba.cloudgame.remote;

import android.content.Context;

import com.alibaba.cloudgame.service.protocol.CGAccountProtocol;
import com.alibaba.cloudgame.service.protocol.CGApiConfigProtocol;
import com.alibaba.cloudgame.service.protocol.CGAppContextProtocol;
import com.alibaba.cloudgame.service.protocol.CGLaunchIfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGSystemInfoProtocol;
import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionConfigStandIn implements CGApiConfigProtocol, CGAppContextProtocol, CGSystemInfoProtocol,
        CGAccountProtocol, CGLaunchIfoProtocol {
    private final Map<String, Object> systemInfo = new ConcurrentHashMap<>();
    volatile String accessKey = "";
    volatile String appSecret = "";
    volatile String extraConfig = "";
    volatile String accountId = "";
    volatile String accountToken = "";
    volatile String launchInfo = "";

    @Override
    public void setConfigData(Context context, String accessKey, String appSecret, String extraConfig) {
        setAppContext(accessKey, appSecret);
        this.extraConfig = extraConfig == null ? "" : extraConfig;
    }

    @Override
    public void setAppContext(String accessKey, String appSecret) {
        this.accessKey = accessKey == null ? "" : accessKey;
        this.appSecret = appSecret == null ? "" : appSecret;
    }

    @Override
    public void addParams(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    systemInfo.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public void addParam(String key, String value) {
        if (key != null && value != null) {
            systemInfo.put(key, value);
        }
    }

    @Override
    public Map<String, Object> getSystemInfoMap() {
        return systemInfo;
    }

    @Override
    public String getSystemInfoJsonStr() {
        return JSON.toJSONString(systemInfo);
    }

    @Override
    public void setAccountId(String accountId) {
        this.accountId = accountId == null ? "" : accountId;
    }

    @Override
    public void setAccountToken(String token) {
        this.accountToken = token == null ? "" : token;
    }

    @Override
    public void setLaunchInfoJsonStr(String launchInfo) {
        this.launchInfo = launchInfo == null ? "" : launchInfo;
    }
}
