/*
 * System info collected as key-value pairs and read back as a map or a JSON string.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGSystemInfoProtocol {
    void addParams(Map<String, Object> params);

    void addParam(String key, String value);

    Map<String, Object> getSystemInfoMap();

    String getSystemInfoJsonStr();
}
