/*
 * Turns a plugin activity or service into an intent aimed at a host proxy component, using one
 * ComponentRegistry held by a lazily created singleton. init and reset hand their work to that
 * registry, and getProxyProvider asks it for a proxy provider. buildProxyIntent asks the registry
 * for a proxy activity or service, chosen by the type of the plugin component's info. It then
 * builds a new explicit intent with the caller's flags and packs the real intent, plugin name,
 * component name and package, and plugin info as extras for the proxy to unwrap.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.List;

/**
 * 动态组件代理工具类
 */
public class DynamicProxyManager {
    private static final String TAG;
    /**
     * Every call goes through this one registry, so all callers of instance() share its slot
     * assignments.
     */
    private ComponentRegistry registry = new ComponentRegistry();
    private static DynamicProxyManager instance;

    static {
        TAG = NativeStrings.Bb("DynamicProxyManager");
        // Set by the first instance() call.
        instance = null;
    }

    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized DynamicProxyManager instance() {
        if (instance == null) {
            instance = new DynamicProxyManager();
        }
        return instance;
    }

    /**
     * Frees every proxy slot.
     */
    public void reset() {
        registry.reset();
    }

    /**
     * Native: bound by its full JNI signature, so renaming or retyping a parameter breaks linkage
     * at call time.
     */
    public native void cgb(String pluginName, String componentName, String proxyName, int processIndex);

    /**
     * Takes the proxy components from the host's package info.
     */
    public void init(Context context, PackageInfo packageInfo) {
        registry.init(context, packageInfo);
    }

    public native String cgc(DynamicComponentInfo component);

    /**
     * The intent that starts the proxy slot of a plugin activity or service, carrying the real
     * intent and the plugin component.
     */
    public Intent buildProxyIntent(DynamicComponentInfo component, Intent intent, PluginInfo pluginInfo) {
        ComponentInfo proxy = null;
        // A component whose info is neither an ActivityInfo nor a ServiceInfo, such as a provider,
        // leaves proxy null and reaches the exception below.
        if (component.componentInfo instanceof ActivityInfo) {
            proxy = registry.getProxyActivity(component);
        } else if (component.componentInfo instanceof ServiceInfo) {
            proxy = registry.getProxyService(component);
        }
        // Throwing here instead of returning null keeps a caller from starting an intent with no
        // target.
        if (proxy == null) {
            throw new IllegalStateException("no proxy for " + component.componentInfo.name);
        }
        return buildProxyIntent(proxy, intent, component, pluginInfo);
    }

    public native ActivityInfo cge(DynamicComponentInfo component);

    public native ServiceInfo cgf(DynamicComponentInfo component);

    public ProviderInfo getProxyProvider(DynamicComponentInfo component) {
        return registry.getProxyProvider(component);
    }

    public native List<String> Gd();

    public native ComponentName cb(String proxyName);

    private Intent buildProxyIntent(ComponentInfo ci, Intent intent, DynamicComponentInfo component, PluginInfo pluginInfo) {
        // The proxy intent gets only the caller's flags; the action, data and extras stay inside
        // the real-intent extra. For example, a caller intent with FLAG_ACTIVITY_NEW_TASK yields
        // an intent aimed at ci.packageName/ci.name that carries that same flag.
        Intent proxyIntent = new Intent();
        proxyIntent.setClassName(ci.packageName, ci.name);
        proxyIntent.addFlags(intent.getFlags());
        proxyIntent.putExtra(TransitConstants.EXTRA_REAL_INTENT, intent);
        proxyIntent.putExtra(TransitConstants.EXTRA_PLUGIN_NAME, pluginInfo.name);
        proxyIntent.putExtra(TransitConstants.EXTRA_COMPONENT_NAME, component.componentInfo.name);
        proxyIntent.putExtra(TransitConstants.EXTRA_COMPONENT_PACKAGE, component.componentInfo.packageName);
        proxyIntent.putExtra(TransitConstants.EXTRA_PLUGIN_INFO, pluginInfo.asExtra());
        return proxyIntent;
    }

}
