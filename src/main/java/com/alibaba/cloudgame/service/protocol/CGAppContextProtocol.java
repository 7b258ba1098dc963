/*
 * Takes the access key and app secret, without a Context.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGAppContextProtocol {
    void setAppContext(String accessKey, String appSecret);
}
