package com.calbetra.agileplugin.dynamic;

import android.content.pm.ActivityInfo;

import java.util.Comparator;

/**
 * Ordering used when sorting proxy activities. The comparison is native and holds a reference to
 * its owning table.
 */
class ActivityInfoComparator implements Comparator<ActivityInfo> {
    final DynamicMappingTable owner;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    ActivityInfoComparator(DynamicMappingTable dmt) {
        this.owner = dmt;
    }

    @Override
    public native int compare(ActivityInfo activityInfo, ActivityInfo activityInfo2);
}
