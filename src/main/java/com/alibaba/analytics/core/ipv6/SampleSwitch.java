package com.alibaba.analytics.core.ipv6;

import com.alibaba.analytics.core.config.ConfigManager;

import java.util.Random;

/**
 * Remote switch sample_ipv6: the percentage (0-100) of dual-stack devices that detect IPv6. The
 * draw is made once per value.
 */
class SampleSwitch implements ConfigManager.ConfigListener {
    private volatile boolean sampled = false;

    @Override
    public void onConfigChanged(String key, String value) {
        int percent = 0;
        try {
            percent = Integer.parseInt(value.trim());
        } catch (Exception e) {
            // a missing or bad value samples nothing
        }
        sampled = new Random().nextInt(100) < percent;
    }

    boolean isSampled() {
        return sampled;
    }
}
