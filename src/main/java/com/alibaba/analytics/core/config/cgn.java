package com.alibaba.analytics.core.config;

import java.util.Map;

/**
 * The dispatch gate: a log goes to the store now unless the remote delay rules
 * (ConfigManager.shouldDelay) hold it back.
 */
public class cgn {
    private static final cgn instance = new cgn();

    public static cgn getInstance() {
        return instance;
    }

    public boolean canDispatch(Map<String, String> log) {
        return !ConfigManager.getInstance().shouldDelay(log);
    }
}
