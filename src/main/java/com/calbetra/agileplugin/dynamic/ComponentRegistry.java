package com.calbetra.agileplugin.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the host's proxy and transit components from package info into per-type tables; most of
 * the work is native.
 */
class ComponentRegistry {
    private static final String COMPONENT_PREFIX = "com.calbetra.agileplugin.dynamic.component";
    private static final String PROCESSES_KEY = "agile_dynamic_proxy_processes";
    private static final String TAG;
    private static final String TRANSIT_PREFIX = "com.calbetra.agileplugin.dynamic.transit";
    private String mPackageName;
    private String processName;
    private List<String> processNames = new ArrayList<>();
    private DynamicMappingTable sorter = new DynamicMappingTable();
    private Map<String, ProviderInfo> providerInfos = new HashMap<>();
    private Map<String, ServiceInfo> transitServices = new HashMap<>();

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.text("DynamicProxy");
    }

    public native int cga(String pluginName, String processName, String className, int index);

    public native ActivityInfo cga(DynamicComponentInfo dynamicComponentInfo);

    public native String cgc(DynamicComponentInfo dynamicComponentInfo);

    public native ComponentName cb(String processName);

    public native ProviderInfo cgb(DynamicComponentInfo dynamicComponentInfo);

    public native List<String> Gd();

    public native ServiceInfo cgd(DynamicComponentInfo dynamicComponentInfo);

    public native void cga(Context context, PackageInfo packageInfo);

    public native void Hd();

    private native void cga(ApplicationInfo applicationInfo);

    /**
     * Keeps only activities under COMPONENT_PREFIX. An activity with no process of its own is
     * assigned this.processName before sorting, so every pooled entry carries a process name.
     */
    private void collectActivities(ActivityInfo[] activityInfoArr) {
        if (activityInfoArr != null) {
            List<ActivityInfo> activities = new ArrayList<>();
            for (ActivityInfo activityInfo : activityInfoArr) {
                if (activityInfo.name.startsWith(COMPONENT_PREFIX)) {
                    if (activityInfo.processName == null) {
                        activityInfo.processName = this.processName;
                    }
                    activities.add(activityInfo);
                }
            }
            this.sorter.sortActivities(activities);
        }
    }

    private native void cga(ProviderInfo[] providerInfoArr);

    // Proxy component services are pooled; transit services are kept per process.
    private void collectServices(ServiceInfo[] serviceInfoArr) {
        if (serviceInfoArr != null) {
            List<ServiceInfo> services = new ArrayList<>();
            for (ServiceInfo serviceInfo : serviceInfoArr) {
                if (serviceInfo.name.startsWith(COMPONENT_PREFIX)) {
                    if (serviceInfo.processName == null) {
                        serviceInfo.processName = this.processName;
                    }
                    services.add(serviceInfo);
                } else if (serviceInfo.name.startsWith(TRANSIT_PREFIX)) {
                    // Keyed by process name, so a later transit service for the same process
                    // replaces an earlier one. A null process name is a valid HashMap key.
                    this.transitServices.put(serviceInfo.processName, serviceInfo);
                }
            }
            // Called even when the list is empty because nothing matched.
            this.sorter.sortServices(services);
        }
    }
}
