package com.ut.mini;

import java.util.Map;

/**
 * App-wide tracking settings: the app version, and properties bound to a page.
 */
public class TrackerConfig {
    private static final TrackerConfig instance = new TrackerConfig();

    public static TrackerConfig getInstance() {
        return instance;
    }

    public void setAppVersion(String appVersion) {
        AppInfoHolder.getInstance().setAppVersion(appVersion);
    }

    /**
     * The properties join the page event of target (an activity or view being tracked); before the
     * hub is set up they are dropped.
     */
    public void bindProperties(Map<String, String> properties, Object target) {
        ParamBlocklist tracker = TrackerHub.getInstance().getTracker();
        if (tracker != null) {
            tracker.updatePageProperties(target, properties);
        }
    }
}
