/*
 * Receives launch info as one JSON string through a single setter.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGLaunchIfoProtocol {
    void setLaunchInfoJsonStr(String launchInfo);
}
