package com.alibaba.analytics.core.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current value of each config key, as the config modules last reported it.
 */
public class ConfigValueStore {
    private static final Map<String, String> values = new ConcurrentHashMap<String, String>();

    /**
     * A null value removes the key.
     */
    public static void put(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
