package com.calbetra.agileplugin.dynamic;

import android.content.pm.ServiceInfo;

import java.util.Comparator;

/**
 * Ordering used when sorting proxy services. The comparison is native and holds a reference to its
 * owning table.
 */
class ServiceInfoComparator implements Comparator<ServiceInfo> {
    final DynamicMappingTable owner;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    ServiceInfoComparator(DynamicMappingTable dynamicMappingTable) {
        this.owner = dynamicMappingTable;
    }

    @Override
    public native int compare(ServiceInfo lhs, ServiceInfo rhs);
}
