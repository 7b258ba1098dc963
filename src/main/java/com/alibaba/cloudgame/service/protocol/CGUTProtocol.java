/*
 * Tracking of clicks and exposures per page and control, custom events with an event id and three
 * string arguments, and a raw utCustomEvent map.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.HashMap;
import java.util.Map;

public interface CGUTProtocol {
    void trackClick(String pageName, String controlName, HashMap<String, String> args);

    void trackExposure(String pageName, String controlName, HashMap<String, String> args);

    void trackCustomEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args);

    void utCustomEvent(Map<String, String> args);
}
