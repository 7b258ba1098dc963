/*
 * Stand-in for the cloud-game service's JS core (the plugin that drives native.html; see
 * RemotePluginHost). init answers with the session config the cloud would send; events the
 * engine publishes to the JS core are relayed to the app's PaaS listeners, the type being the
 * code's first two digits.
 */
package com.alibaba.cloudgame.remote;

import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSInitCallBack;
import com.alibaba.fastjson.JSONObject;

public class JsCoreStandIn implements CGJSCoreProtocol {

    @Override
    public void init(String appKey, JSONObject params, CGJSInitCallBack callBack) {
        JSONObject config = new JSONObject();
        config.put("appKey", appKey);
        config.put("utdid", params == null ? "" : params.getString("utdid"));
        config.put("env", params == null ? "" : params.getString("env"));
        config.put("region", "local");
        callBack.callBack(config.toJSONString());
    }

    @Override
    public void publicEvent(String topicName, String msgBody) {
        if (topicName != null && topicName.length() >= 2) {
            RemotePluginHost.notifyApp("", "onStateChange", topicName.substring(0, 2), topicName, msgBody);
        }
    }
}
