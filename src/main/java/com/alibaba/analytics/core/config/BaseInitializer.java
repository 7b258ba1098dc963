package com.alibaba.analytics.core.config;

/**
 * Loads the config store (ConfigManager reads its cached values) and then reports the end.
 * startInit runs both steps on the calling thread; subclasses may move them elsewhere.
 */
public abstract class BaseInitializer {

    public void startInit() {
        init();
        onInitFinished();
    }

    protected void init() {
        ConfigManager.getInstance();
    }

    protected void onInitFinished() {
    }
}
