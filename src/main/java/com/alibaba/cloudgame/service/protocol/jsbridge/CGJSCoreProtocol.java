/*
 * Bridge contract: init takes an app key, JSON parameters and a callback; publicEvent sends a
 * message body under a topic name.
 */
package com.alibaba.cloudgame.service.protocol.jsbridge;

import com.alibaba.fastjson.JSONObject;

public interface CGJSCoreProtocol {
    void init(String appKey, JSONObject params, CGJSInitCallBack callBack);

    void publicEvent(String topicName, String msgBody);
}
