/*
 * Accepts one plugin monitor record to report as a key-value map.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGPluginMonitorProtocol {
    void report(Map<String, Object> params);
}
