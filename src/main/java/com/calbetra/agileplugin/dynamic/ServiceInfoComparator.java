package com.calbetra.agileplugin.dynamic;

import android.content.pm.ServiceInfo;

import java.util.Comparator;

/**
 * Ordering used when sorting proxy services: main process first, then by process and name. It
 * holds a reference to its owning table.
 */
class ServiceInfoComparator implements Comparator<ServiceInfo> {
    final DynamicMappingTable owner;

    ServiceInfoComparator(DynamicMappingTable dynamicMappingTable) {
        this.owner = dynamicMappingTable;
    }

    @Override
    public int compare(ServiceInfo lhs, ServiceInfo rhs) {
        int result = DynamicMappingTable.compareProcess(lhs, rhs);
        return result != 0 ? result : lhs.name.compareTo(rhs.name);
    }
}
