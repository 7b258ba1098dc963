/*
 * Custom-event tracking in two forms, plus getNormalArgs, which returns string arguments for a
 * chain id.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGPaasUTProtocol {
    Map<String, String> getNormalArgs(int chainId);

    void trackCustomEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, Object> args);

    void trackCustomEvent(String arg1, String arg2, Map<String, Object> args);
}
