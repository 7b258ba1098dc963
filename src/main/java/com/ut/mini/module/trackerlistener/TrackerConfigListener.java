package com.ut.mini.module.trackerlistener;

import com.alibaba.analytics.core.config.cgg;

class TrackerConfigListener implements cgg.cgb_2 {
    final TrackerListenerManager owner;

    TrackerConfigListener(TrackerListenerManager owner) {
        this.owner = owner;
    }

    @Override
    public String getKey() {
        return "trackerListener";
    }

    @Override
    public void cgab(String s) {
        this.owner.applyConfig(s);
    }
}
