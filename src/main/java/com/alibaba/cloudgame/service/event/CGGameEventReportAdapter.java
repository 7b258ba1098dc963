/*
 * Passes each monitor report, argument for argument, to CGGameEventUtil.reportMonitorEvent and
 * keeps no state of its own.
 */
package com.alibaba.cloudgame.service.event;

import com.alibaba.cloudgame.service.protocol.CGGameEventReportProtocol;

import java.util.Map;

/**
 * Lets plugins report monitor events through the engine's own reporting.
 */
public class CGGameEventReportAdapter implements CGGameEventReportProtocol {

    @Override
    public void reportMonitorEvent(String chainName, String opStep, String apiName, String detailName, Object params,
                                   String errorCode, String errorMsg, Map<String, Object> extraRawInfo) {
        // Nothing is checked or converted here, so null or empty values are left to
        // CGGameEventUtil.
        CGGameEventUtil.reportMonitorEvent(chainName, opStep, apiName, detailName, params, errorCode, errorMsg, extraRawInfo);
    }
}
