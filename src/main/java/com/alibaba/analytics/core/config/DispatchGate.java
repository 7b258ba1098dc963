package com.alibaba.analytics.core.config;

import java.util.Map;

/**
 * The dispatch gate: a log goes to the store now unless the remote delay rules
 * (ConfigManager.shouldDelay) hold it back.
 */
public class DispatchGate {
    private static final DispatchGate instance = new DispatchGate();

    public static DispatchGate getInstance() {
        return instance;
    }

    public boolean canDispatch(Map<String, String> log) {
        return !ConfigManager.getInstance().shouldDelay(log);
    }
}
