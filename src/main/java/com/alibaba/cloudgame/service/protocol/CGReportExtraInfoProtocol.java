/*
 * Extra report parameters kept per chain name plus a global set; each chain reads back as a map or
 * a string, and clearData resets.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGReportExtraInfoProtocol {
    void addParam(String chainName, String key, Object value);

    void addParams(String chainName, Map<String, Object> params);

    Map<String, Object> getReportExtraInfoMap(String chainName);

    void addGlobalParam(String key, Object value);

    String getReportExtraInfoStr(String chainName);

    Map<String, Object> getGloabalParams();

    void clearData();
}
