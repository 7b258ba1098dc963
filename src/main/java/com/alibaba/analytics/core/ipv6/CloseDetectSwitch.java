/*
 * Keeps the close_detect_ipv6 state in a volatile flag, so any thread reads the latest value.
 */
package com.alibaba.analytics.core.ipv6;

import com.alibaba.analytics.core.config.ConfigManager;

/**
 * Remote switch close_detect_ipv6: "1" or "true" turns IPv6 detection off.
 */
class CloseDetectSwitch implements ConfigManager.ConfigListener {
    private volatile boolean closed = false;

    @Override
    public void onConfigChanged(String key, String value) {
        // The key is not checked; any other value, null included, reopens detection.
        closed = "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    boolean isClosed() {
        return closed;
    }
}
