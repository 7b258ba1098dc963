/*
 * Indexes one plugin's components from its PackageInfo and resolves intents, class names and
 * authorities to them. The constructor fills one map per component kind, keyed by class name, and
 * collects process names. parseIntentFilters then reads the apk's manifest through ManifestParser,
 * which attaches filters and calls indexActions to build the action index. Implicit intents can
 * match only after that step, since resolve skips components without filters. Process indexes come
 * from processNames, whose slot 0 is the application's default process.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import com.calbetra.agileplugin.utils.NativeStrings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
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

    /**
     * Field initializers run before this constructor body, even though they are declared below it.
     * The maps and processNames therefore already exist when the addComponents calls fill them.
     */
    public PluginManifest(Application app, String pluginKey, String tagName, boolean flag, PackageInfo packageInfo) {
        this.application = app;
        this.pluginKey = pluginKey;
        this.tagName = tagName;
        this.flagEnabled = flag;
        this.packageInfo = packageInfo;
        this.TAG = NativeStrings.Bb(tagName);

        addComponents(packageInfo.activities, activities);
        addComponents(packageInfo.services, services);
        addComponents(packageInfo.providers, providers);
        addComponents(packageInfo.receivers, receivers);

        // The other names are sorted before the default is put in front, so indexes don't depend
        // on the order of the package info. For example, components in "com.ex:b" and "com.ex:a"
        // give [com.ex, com.ex:a, com.ex:b]. If a component also runs in the default process, that
        // name stays in the sorted part too, but indexOf finds slot 0 first.
        Collections.sort(processNames);
        String defaultProcessName = packageInfo.applicationInfo.processName;
        // Falls back to the package name, which Android uses as the default process name.
        if (defaultProcessName == null) {
            defaultProcessName = packageInfo.packageName;
        }
        processNames.add(0, defaultProcessName);
    }

    /**
     * Reads the intent filters from the apk's AndroidManifest.xml.
     */
    public void parseIntentFilters() throws Exception {
        // Uses reflection because AssetManager's no-arg constructor and addAssetPath are not
        // public API. A cookie of 0 means the apk path could not be added.
        AssetManager assets = AssetManager.class.newInstance();
        Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
        int cookie = (Integer) addAssetPath.invoke(assets, packageInfo.applicationInfo.sourceDir);
        if (cookie == 0) {
            throw new IllegalStateException("can't open " + packageInfo.applicationInfo.sourceDir);
        }
        // The cookie selects the manifest of just the added apk.
        XmlResourceParser parser = assets.openXmlResourceParser(cookie, MANIFEST_FILE_NAME);
        try {
            ManifestParser.parse(parser, this);
        } finally {
            // Closed in finally so the parser is released even when parsing throws.
            parser.close();
        }
    }

    private Map<String, DynamicComponentInfo> activities = new HashMap<>();
    private Map<String, DynamicComponentInfo> services = new HashMap<>();
    private Map<String, DynamicComponentInfo> providers = new HashMap<>();
    private Map<String, DynamicComponentInfo> receivers = new HashMap<>();

    private Map<String, List<DynamicComponentInfo>> componentsByAction = new HashMap<>();
    private List<String> processNames = new ArrayList<>();

    private void addComponents(ComponentInfo[] comps, Map<String, DynamicComponentInfo> map) {
        if (comps == null) {
            return;
        }
        for (ComponentInfo comp : comps) {
            // A later component with the same class name replaces the earlier entry.
            map.put(comp.name, new DynamicComponentInfo(this, comp));
            // A component with no process name adds nothing; getProcessIndex(null) then yields 0.
            if (comp.processName != null && !processNames.contains(comp.processName)) {
                processNames.add(comp.processName);
            }
        }
    }

    /**
     * The plugin activity an intent starts.
     */
    public DynamicComponentInfo findActivity(Intent intent, Context ctx) {
        return resolve(intent, ctx, activities);
    }

    /**
     * Indexes a component under the actions of its intent filters.
     */
    public void indexActions(String className, DynamicComponentInfo component) {
        if (component.intentFilters == null) {
            return;
        }
        for (IntentFilter filter : component.intentFilters) {
            for (int i = 0; i < filter.countActions(); i++) {
                List<DynamicComponentInfo> components = componentsByAction.get(filter.getAction(i));
                if (components == null) {
                    components = new ArrayList<>();
                    componentsByAction.put(filter.getAction(i), components);
                }
                // Keeps a component once per action, even when several of its filters, or repeated
                // indexing, list the same action.
                if (!components.contains(component)) {
                    components.add(component);
                }
            }
        }
    }

    /**
     * The plugin service an intent starts or binds.
     */
    public DynamicComponentInfo findService(final Intent intent, Context ctx) {
        return resolve(intent, ctx, services);
    }

    public DynamicComponentInfo getActivity(String className) {
        return activities.get(className);
    }

    public DynamicComponentInfo getService(String className) {
        return services.get(className);
    }

    /**
     * The plugin provider with this authority.
     */
    public DynamicComponentInfo findProvider(String authorityName) {
        for (DynamicComponentInfo component : providers.values()) {
            String authorities = ((ProviderInfo) component.componentInfo).authority;
            // authority may hold several names separated by semicolons, each matched exactly; for
            // example "a.x;a.y" matches "a.y" but not "a.".
            if (authorities != null && Arrays.asList(authorities.split(";")).contains(authorityName)) {
                return component;
            }
        }
        return null;
    }

    /**
     * The index of a process among the plugin's processes; the default process is 0.
     */
    public int getProcessIndex(String processName) {
        // A name not in the list gives -1, which is clamped to 0, so an unknown process falls back
        // to the default.
        return Math.max(0, processNames.indexOf(processName));
    }

    public List<DynamicComponentInfo> getComponentsByAction(String action) {
        // Returns null, not an empty list, for an action no filter declares.
        return componentsByAction.get(action);
    }

    public DynamicComponentInfo getReceiver(String className) {
        return receivers.get(className);
    }

    /**
     * An explicit intent names its component; otherwise the first whose intent filters match.
     */
    private DynamicComponentInfo resolve(Intent intent, Context ctx, Map<String, DynamicComponentInfo> intfs) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            // An explicit component is looked up by class name alone; its package is not compared,
            // and a missing class gives null without trying filters.
            return intfs.get(component.getClassName());
        }
        // When several components match, HashMap iteration order decides which one is returned.
        for (DynamicComponentInfo info : intfs.values()) {
            if (info.intentFilters != null && IntentMatcherHelper.matches(ctx, intent, info.intentFilters)) {
                return info;
            }
        }
        return null;
    }

}
