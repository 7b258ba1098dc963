/*
 * Receives the outcome of CGJSCoreProtocol.init as one string.
 */
package com.alibaba.cloudgame.service.protocol.jsbridge;

public interface CGJSInitCallBack {
    void callBack(String result);
}
