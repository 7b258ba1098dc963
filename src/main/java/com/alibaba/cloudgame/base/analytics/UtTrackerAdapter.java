/*
 * Implements CGUTProtocol on top of the CGAnalyticsService singleton; only the six-argument
 * trackCustomEvent does anything, while the click, exposure and utCustomEvent methods are empty.
 */
package com.alibaba.cloudgame.base.analytics;

import com.alibaba.cloudgame.service.protocol.CGUTProtocol;

import java.util.HashMap;
import java.util.Map;

public class UtTrackerAdapter implements CGUTProtocol {

    @Override
    public void trackClick(String str, String str2, HashMap<String, String> hashMap) {
    }

    @Override
    public void trackExposure(String str, String str2, HashMap<String, String> hashMap) {

    }

    @Override
    public void trackCustomEvent(String str, int i, String str2, String str3, String str4, Map<String, String> map) {
        // Same shape as the PaaS adapter: entity and the string map go under "entity" and "args",
        // and str and i are dropped.
        HashMap hashMap = new HashMap();
        hashMap.put("entity", str4);
        hashMap.put("args", map);
        if (CGAnalyticsService.getInstance() != null) {
            CGAnalyticsService.getInstance().commitEvent(str2, str3, hashMap);
        }
    }

    @Override
    public void utCustomEvent(Map<String, String> map) {
    }
}
