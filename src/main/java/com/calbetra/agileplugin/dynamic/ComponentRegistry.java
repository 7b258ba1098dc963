/*
 * Reads the host's own PackageInfo to find the components it declares as proxy slots, and maps
 * plugin components onto them. init takes the package and main process name and builds the ordered
 * process list from meta-data. It then opens the DynamicMappingTable and fills it with the proxy
 * activities and services, while proxy providers and transit services are kept in per-process maps
 * here. Activity and service lookups go through the table; providers are picked here from the
 * process index the plugin's manifest reports. Lookups made before init see empty lists and maps.
 */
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
 * Collects the host's proxy and transit components from package info into per-type tables, and
 * gives plugin components their proxy slots.
 */
class ComponentRegistry {
    /**
     * Only host components whose class name starts with this prefix count as proxy slots.
     */
    private static final String COMPONENT_PREFIX = "com.calbetra.agileplugin.dynamic.component";
    private static final String PROCESSES_KEY = "agile_dynamic_proxy_processes";
    private static final String TAG;
    /**
     * Services under this prefix are not pooled; they are stored by process in transitServices.
     */
    private static final String TRANSIT_PREFIX = "com.calbetra.agileplugin.dynamic.transit";
    private String mPackageName;
    private String processName;
    /**
     * Index 0 is always the main process. getProxyProvider uses a plugin's process index as a
     * position in this list.
     */
    private List<String> processNames = new ArrayList<>();
    private DynamicMappingTable sorter = new DynamicMappingTable();
    /**
     * Keyed by process name, so a later provider for the same process replaces an earlier one.
     */
    private Map<String, ProviderInfo> providerInfos = new HashMap<>();
    private Map<String, ServiceInfo> transitServices = new HashMap<>();

    static {
        TAG = NativeStrings.Bb("DynamicProxy");
    }

    public native int cga(String pluginName, String processName, String className, int index);

    /**
     * The proxy activity slot for a plugin activity, in the process of the same index.
     */
    public ActivityInfo getProxyActivity(DynamicComponentInfo dynamicComponentInfo) {
        // The index comes from the plugin manifest; the table gets it together with the plugin
        // class name.
        int processIndex = dynamicComponentInfo.loadedApk.getProcessIndex(dynamicComponentInfo.componentInfo.processName);
        return this.sorter.getProxyActivity(dynamicComponentInfo, dynamicComponentInfo.componentInfo.name, processIndex);
    }

    public native String cgc(DynamicComponentInfo dynamicComponentInfo);

    public native ComponentName cb(String processName);

    /**
     * The proxy provider of the plugin provider's process, else the main process's.
     */
    public ProviderInfo getProxyProvider(DynamicComponentInfo dynamicComponentInfo) {
        int processIndex = dynamicComponentInfo.loadedApk.getProcessIndex(dynamicComponentInfo.componentInfo.processName);
        // Two cases fall back to the main process's provider. One is an index past the end, e.g. 3
        // when the list holds the main process and two listed ones (size 3). The other is a listed
        // process that has no provider.
        ProviderInfo providerInfo = processIndex < this.processNames.size()
                ? this.providerInfos.get(this.processNames.get(processIndex)) : null;
        return providerInfo != null ? providerInfo : this.providerInfos.get(this.processName);
    }

    public native List<String> Gd();

    public ServiceInfo getProxyService(DynamicComponentInfo dynamicComponentInfo) {
        return this.sorter.getProxyService(dynamicComponentInfo, dynamicComponentInfo.componentInfo.name);
    }

    /**
     * Reads the host's proxy components and opens the slot table.
     */
    public void init(Context context, PackageInfo packageInfo) {
        this.mPackageName = packageInfo.packageName;
        // Falls back to the package name, which Android also uses as the default process name.
        this.processName = packageInfo.applicationInfo.processName != null
                ? packageInfo.applicationInfo.processName : packageInfo.packageName;
        collectProcesses(packageInfo.applicationInfo);
        // The table is opened before the collect calls below hand it the sorted components.
        this.sorter.open(context);
        collectActivities(packageInfo.activities);
        collectServices(packageInfo.services);
        collectProviders(packageInfo.providers);
    }

    public void reset() {
        this.sorter.reset();
    }

    /**
     * The processes that get proxies: the main one, then those the meta-data lists (":name" is
     * taken as the package's process of that name).
     */
    private void collectProcesses(ApplicationInfo applicationInfo) {
        // Cleared first so a repeated init does not append the same processes again.
        this.processNames.clear();
        this.processNames.add(this.processName);
        String processes = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString(PROCESSES_KEY);
        if (processes == null) {
            return;
        }
        // Example: for package p with main process p and meta-data " :remote, p:web ,:remote", the
        // list becomes [p, p:remote, p:web]. Trimming removes the spaces, and the blank and
        // duplicate entries are dropped.
        for (String process : processes.split(",")) {
            process = process.trim();
            if (process.startsWith(":")) {
                process = this.mPackageName + process;
            }
            if (process.length() > 0 && !this.processNames.contains(process)) {
                this.processNames.add(process);
            }
        }
    }

    private void collectActivities(ActivityInfo[] activityInfoArr) {
        if (activityInfoArr != null) {
            List<ActivityInfo> activities = new ArrayList<>();
            for (ActivityInfo activityInfo : activityInfoArr) {
                if (activityInfo.name.startsWith(COMPONENT_PREFIX)) {
                    // Activities without an explicit process get the main process name, so every
                    // entry handed to the sort has one.
                    if (activityInfo.processName == null) {
                        activityInfo.processName = this.processName;
                    }
                    activities.add(activityInfo);
                }
            }
            // The sort is called even with an empty list when no host activity carries the prefix.
            this.sorter.sortActivities(activities);
        }
    }

    private void collectProviders(ProviderInfo[] providerInfoArr) {
        if (providerInfoArr != null) {
            for (ProviderInfo providerInfo : providerInfoArr) {
                if (providerInfo.name.startsWith(COMPONENT_PREFIX)) {
                    // A provider without a process name is filed under the main process, which is
                    // where getProxyProvider falls back.
                    this.providerInfos.put(providerInfo.processName != null ? providerInfo.processName : this.processName, providerInfo);
                }
            }
        }
    }

    // Proxy component services are pooled; transit services are kept per process.
    private void collectServices(ServiceInfo[] serviceInfoArr) {
        if (serviceInfoArr != null) {
            List<ServiceInfo> services = new ArrayList<>();
            for (ServiceInfo serviceInfo : serviceInfoArr) {
                if (serviceInfo.name.startsWith(COMPONENT_PREFIX)) {
                    // As with activities, a pooled service with no process name gets the main one
                    // before sorting.
                    if (serviceInfo.processName == null) {
                        serviceInfo.processName = this.processName;
                    }
                    services.add(serviceInfo);
                } else if (serviceInfo.name.startsWith(TRANSIT_PREFIX)) {
                    // Keyed by the manifest's processName exactly as given, which may be null; a
                    // later transit service with the same key replaces the earlier one.
                    this.transitServices.put(serviceInfo.processName, serviceInfo);
                }
            }
            this.sorter.sortServices(services);
        }
    }
}
