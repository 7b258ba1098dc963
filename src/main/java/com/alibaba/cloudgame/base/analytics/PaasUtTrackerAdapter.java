/*
 * Connects the CGPaasUTProtocol tracking interface to the CGAnalyticsService singleton, turning
 * the int chain type into a string for argument maps and passing custom events on to commitEvent.
 */
package com.alibaba.cloudgame.base.analytics;

import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;

import java.util.HashMap;
import java.util.Map;

public class PaasUtTrackerAdapter implements CGPaasUTProtocol {
    @Override
    public Map<String, String> getNormalArgs(int i) {
        if (CGAnalyticsService.getInstance() == null) {
            return new HashMap();
        }
        return CGAnalyticsService.getInstance().getNormalArgs(String.valueOf(i));
    }

    @Override
    public void trackCustomEvent(String str, int i, String str2, String str3, String str4, Map<String, Object> map) {
        if (CGAnalyticsService.getInstance() == null) {
            return;
        }
        // The first two arguments are not passed on; entity and args are nested under fixed keys
        // in a new map.
        HashMap hashMap = new HashMap();
        hashMap.put("entity", str4);
        hashMap.put("args", map);
        CGAnalyticsService.getInstance().commitEvent(str2, str3, hashMap);
    }

    @Override
    public void trackCustomEvent(String str, String str2, Map<String, Object> map) {
        if (CGAnalyticsService.getInstance() != null) {
            CGAnalyticsService.getInstance().commitEvent(str, str2, map);
        }
    }
}
