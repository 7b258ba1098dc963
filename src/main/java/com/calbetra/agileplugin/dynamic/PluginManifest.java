package com.calbetra.agileplugin.dynamic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;

import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态插件解析类，解析AndroidManifest.xml并且建立组件映射关系
 */
public class PluginManifest {
    private static final String MANIFEST_FILE_NAME = "AndroidManifest.xml";
    private String TAG;

    public Application application;

    public PackageInfo packageInfo;

    public String pluginKey;

    public String tagName;

    public boolean flagEnabled;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * Field initializers run before this constructor body, even though they are declared below it.
     * The maps and processNames therefore already exist when the native cga calls fill them.
     */
    public PluginManifest(Application app, String pluginKey, String tagName, boolean flag, PackageInfo packageInfo) {
        this.application = app;
        this.pluginKey = pluginKey;
        this.tagName = tagName;
        this.flagEnabled = flag;
        this.packageInfo = packageInfo;
        this.TAG = NativeStrings.tagFor(tagName);

        // Reads packageInfo directly, so a null packageInfo throws NullPointerException before any
        // parsing.
        cga(packageInfo.activities, activities);
        cga(packageInfo.services, services);
        cga(packageInfo.providers, providers);
        cga(packageInfo.receivers, receivers);

        // Sorting happens before the insert, so the default process stays at index 0 and the
        // remaining names follow String order. A null entry would make the sort throw.
        Collections.sort(processNames);
        String defaultProcessName = packageInfo.applicationInfo.processName;
        // Falls back to the package name, which the platform also uses as the default process
        // name.
        if (defaultProcessName == null) {
            defaultProcessName = packageInfo.packageName;
        }
        // Not de-duplicated: if the list already holds this name, it appears twice.
        processNames.add(0, defaultProcessName);
    }

    public native void Id() throws Exception;

    private Map<String, DynamicComponentInfo> activities = new HashMap<>();
    private Map<String, DynamicComponentInfo> services = new HashMap<>();
    private Map<String, DynamicComponentInfo> providers = new HashMap<>();
    private Map<String, DynamicComponentInfo> receivers = new HashMap<>();

    private Map<String, List<DynamicComponentInfo>> componentsByAction = new HashMap<>();
    private List<String> processNames = new ArrayList<>();

    private native void cga(ComponentInfo[] comps, Map<String, DynamicComponentInfo> map);

    public native DynamicComponentInfo cga(Intent intent, Context ctx);

    public native void cga(String className, DynamicComponentInfo component);

    public native DynamicComponentInfo cgb(final Intent intent, Context ctx);

    public native DynamicComponentInfo db(String className);

    public native DynamicComponentInfo eb(String className);

    public native DynamicComponentInfo fb(String authorityName);

    public native int gb(String processName);

    public native List<DynamicComponentInfo> hb(String action);

    public native DynamicComponentInfo ib(String className);

    private native DynamicComponentInfo cga(Intent intent, Context ctx, Map intfs);

}
