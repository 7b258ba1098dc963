package com.calbetra.agileplugin.dynamic;

import android.content.pm.ActivityInfo;

import java.util.Comparator;

/**
 * Ordering used when sorting proxy activities: main process first, then by process, launch mode
 * and name. It holds a reference to its owning table.
 */
class ActivityInfoComparator implements Comparator<ActivityInfo> {
    final DynamicMappingTable owner;

    ActivityInfoComparator(DynamicMappingTable dmt) {
        this.owner = dmt;
    }

    @Override
    public int compare(ActivityInfo activityInfo, ActivityInfo activityInfo2) {
        int result = DynamicMappingTable.compareProcess(activityInfo, activityInfo2);
        if (result == 0) {
            result = activityInfo.launchMode - activityInfo2.launchMode;
        }
        return result != 0 ? result : activityInfo.name.compareTo(activityInfo2.name);
    }
}
