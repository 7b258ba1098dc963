/*
 * Monitor-event reporting; CGGameEventReportAdapter implements it by forwarding every argument to
 * CGGameEventUtil.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGGameEventReportProtocol {
    void reportMonitorEvent(String chainName, String opStep, String apiName, String detailName, Object params,
                            String errorCode, String errorMsg, Map<String, Object> extraRawInfo);
}
