/*
 * Connects ConfigManager to TrackerListenerManager: registered under the key "trackerListener", it
 * passes each changed config value to the owner's applyConfig.
 */
package com.ut.mini.module.trackerlistener;

import com.alibaba.analytics.core.config.ConfigManager;

class TrackerConfigListener implements ConfigManager.ConfigListener {
    final TrackerListenerManager owner;

    TrackerConfigListener(TrackerListenerManager owner) {
        this.owner = owner;
    }

    public String getKey() {
        return "trackerListener";
    }

    @Override
    public void onConfigChanged(String key, String s) {
        this.owner.applyConfig(s);
    }
}
