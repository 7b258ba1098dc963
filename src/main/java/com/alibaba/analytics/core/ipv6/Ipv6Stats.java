/*
 * Writes IPv6 probe outcomes as debug lines through AnalyticsLogger, which prefixes each with the
 * calling class and method, ending in e.g. Ipv6Stats.recordResult.
 */
package com.alibaba.analytics.core.ipv6;

import com.alibaba.analytics.utils.AnalyticsLogger;

/**
 * Logs the IPv6 detection results.
 */
class Ipv6Stats {

    static void recordResult(boolean isIPv6, int rttMs, long packetLoss) {
        AnalyticsLogger.d("isIPv6", isIPv6, "rtt", rttMs, "packetLoss", packetLoss);
    }

    static void recordDisabled(int rttMs, long packetLoss) {
        AnalyticsLogger.d("ipv6 disabled", "rtt", rttMs, "packetLoss", packetLoss);
    }
}
