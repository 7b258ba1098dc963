/*
 * Redirects activity launches, service starts and binds, broadcasts and content URIs aimed at
 * plugin components toward the host's proxy components. The entry points that take an AgilePlugin
 * first decide whether proxying applies. The PluginInfo overloads then wait for the plugin to be
 * ready through AgilePluginManager.install, look the target up in the plugin's PluginManifest, and
 * have DynamicProxyManager build the proxy intent. When the manifest has no match, an install up
 * to the loaded-APK step is started with an empty runnable and the request is not retried.
 * Broadcasts go to BroadcastDispatcher once the plugin is ready.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.log.PluginLog;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.utils.NativeStrings;
import com.calbetra.agileplugin.utils.PluginUtils;

public class DynamicProxyHelper {
    private static final String TAG = NativeStrings.Bb("DynamicProxyHelper");

    /**
     * 静态广播转发给插件
     */
    public static void sendBroadcastToStaticReceiver(final PluginInfo pluginInfo, final Intent intent, final Context context) {
        // Any null argument ends the call without effect.
        if (pluginInfo == null || intent == null || context == null) {
            return;
        }
        if (!pluginInfo.flagEnabled) {//未启用
            return;
        }
        if (!AgilePluginManager.instance().isPluginReady(pluginInfo.name)) {//插件未就绪
            // The intent and context go to IntentLaunchCallback with the install request. This
            // method itself delivers nothing on this path.
            AgilePluginManager.instance().install(pluginInfo, new IntentLaunchCallback(pluginInfo, intent, context), null);
            PluginLog.d(TAG, LogMessageBuilder.begin("send broadcast to static receiver,  plugin install: ").append(pluginInfo.name).append(" intent: ").append(intent).toString());
        } else {
            sendBroadcastToStaticReceiverInner(pluginInfo, intent, context);
        }
    }

    /**
     * 指定接收者的广播转发给插件
     */
    public static void sendBroadcastToOneReceiver(final PluginInfo pluginInfo, final String dstClazz, final Intent intent, final Context context) {
        if (pluginInfo == null || TextUtils.isEmpty(dstClazz) || intent == null || context == null) {
            return;
        }
        // Unlike sendBroadcastToStaticReceiver, this path does not check flagEnabled.
        boolean isPluginReady = AgilePluginManager.instance().isPluginReady(pluginInfo.name);
        if (!isPluginReady) {//插件是否准备就绪
            // Deferred the same way, with PluginLaunchCallback also carrying the target class.
            AgilePluginManager.instance().install(pluginInfo, new PluginLaunchCallback(pluginInfo, dstClazz, intent, context), null);
            PluginLog.d(TAG, LogMessageBuilder.begin("send broadcast to one receiver, plugin install: ").append(pluginInfo.name).append(" intent: ").append(intent).toString());
        } else {//插件已经安装成功
            sendBroadcastToOneReceiverInner(pluginInfo, dstClazz, intent, context);
        }
    }

    /**
     * 获取intent在插件中对应的activity信息
     */
    private static DynamicComponentInfo getActivityInfo(Context context, String pluginName, Intent intent) {
        // Each missing piece (intent, plugin name, plugin, manifest) yields null, which callers
        // treat as "no plugin activity for this intent".
        DynamicComponentInfo dynamicActivityInfo = null;
        if (intent == null) {
            return dynamicActivityInfo;
        }
        if (TextUtils.isEmpty(pluginName)) {
            return dynamicActivityInfo;
        }
        AgilePlugin agilePlugin = AgilePluginManager.instance().getPlugin(pluginName);
        if (agilePlugin == null) {
            return dynamicActivityInfo;
        }
        PluginManifest loadedApk = agilePlugin.getLoadedApk();
        if (loadedApk == null) {
            return dynamicActivityInfo;
        }
        dynamicActivityInfo = loadedApk.findActivity(intent, context);
        return dynamicActivityInfo;
    }

    /**
     * Same null chain as getActivityInfo, ending in the manifest's service lookup instead.
     */
    private static DynamicComponentInfo getServiceInfo(Context context, String pluginName, Intent intent) {
        DynamicComponentInfo dynamicServiceInfo = null;
        if (intent == null) {
            return dynamicServiceInfo;
        }
        if (TextUtils.isEmpty(pluginName)) {
            return dynamicServiceInfo;
        }
        AgilePlugin agilePlugin = AgilePluginManager.instance().getPlugin(pluginName);
        if (agilePlugin == null) {
            return dynamicServiceInfo;
        }
        PluginManifest loadedApk = agilePlugin.getLoadedApk();
        if (loadedApk == null) {
            return dynamicServiceInfo;
        }
        dynamicServiceInfo = loadedApk.findService(intent, context);
        return dynamicServiceInfo;
    }

    /**
     * The checks run in order. Proxying must be enabled for the plugin. An intent the system
     * cannot resolve is proxied only if the plugin manifest has an activity for it. A resolved
     * activity is proxied if its meta-data sets NEED_PLUGIN_PROXY_KEY or if its explicit class
     * exists in both host and plugin. Otherwise a target in the base application's package stays
     * with the host, and one in the plugin application's package is proxied.
     */
    private static boolean isNeedDynamicProxyActivity(Intent intent, Context context, AgilePlugin agilePlugin) {
        boolean isDynamicProxyEnable = agilePlugin.isDynamicProxyEnable();
        if (!isDynamicProxyEnable) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // GET_META_DATA is required so the metaData bundle read below is filled in.
        ComponentInfo resolveInfo = intent.resolveActivityInfo(packageManager, PackageManager.GET_META_DATA);
        if (resolveInfo == null) {
            DynamicComponentInfo dynamicActivityInfo = getActivityInfo(context, agilePlugin.getPluginInfo().name, intent);
            if (dynamicActivityInfo != null) {
                return true;
            }
            return false;
        }
        Bundle metaData = resolveInfo.metaData;
        // getBoolean gives false when the key is absent, so only an explicit true forces proxying.
        if (metaData != null && metaData.getBoolean(TransitConstants.NEED_PLUGIN_PROXY_KEY)) {
            PluginLog.e(TAG, LogMessageBuilder.begin("isNeedDynamicProxyActivity need_plugin_proxy=true, ").append(resolveInfo.name).toString());
            return true;
        }
        PluginClassLoader classLoader = agilePlugin.getClassLoader();
        // This is checked before the package comparisons, so a class in both host and plugin goes
        // to the plugin even when the host package resolves it.
        if (intent.getComponent() != null && classLoader.isInHostAndPlugin(intent.getComponent().getClassName())) {
            Log.d(TAG, LogMessageBuilder.begin("isNeedDynamicProxyActivity: isInHostAndPlugin class=").append(intent.getComponent().getClassName()).toString());
            return true;
        }
        // The base application's package is tested first, so if both report the same package name
        // the target stays with the host.
        if (agilePlugin.getBaseApplication().getPackageName().equals(resolveInfo.packageName)) {
            return false;
        }
        if (agilePlugin.getApplication().getPackageName().equals(resolveInfo.packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike activities, a service the PackageManager cannot resolve is proxied without first
     * asking the plugin manifest. A resolved one is judged by package only, with no meta-data
     * check.
     */
    private static boolean isNeedDynamicProxyService(Intent intent, Context context, AgilePlugin agilePlugin) {
        boolean isDynamicProxyEnable = agilePlugin.isDynamicProxyEnable();
        if (!isDynamicProxyEnable) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveService(intent, 0);
        if (resolveInfo == null || resolveInfo.serviceInfo == null) {
            return true;
        }
        if (agilePlugin.getBaseApplication().getPackageName().equals(resolveInfo.serviceInfo.packageName)) {
            return false;
        }
        if (agilePlugin.getApplication().getPackageName().equals(resolveInfo.serviceInfo.packageName)) {
            return true;
        }
        return false;
    }

    private static void loadPluginInfo(PluginInfo pluginInfo, Runnable runnable) {
        // Installs only up to INSTALL_LOADED_APK, enough to have a manifest to search; the
        // runnable is wrapped in RunnableInitCallback.
        AgilePluginManager.instance().install(pluginInfo, InstallStep.INSTALL_LOADED_APK, new RunnableInitCallback(runnable), null);
    }

    /**
     * Drops the broadcast silently when the plugin or its manifest is absent. BroadcastDispatcher
     * delivers it to dstClazz.
     */
    public static void sendBroadcastToOneReceiverInner(PluginInfo pluginInfo, String dstClazz, Intent intent, Context context) {
        AgilePlugin agilePlugin = AgilePluginManager.instance().getPlugin(pluginInfo.name);
        if (agilePlugin == null) {
            return;
        }
        PluginManifest loadedApk = agilePlugin.getLoadedApk();
        if (loadedApk == null) {
            return;
        }
        // No action or filter check on this path; BroadcastDispatcher only requires dstClazz to be
        // a registered receiver.
        BroadcastDispatcher.dispatch(intent, dstClazz, context, loadedApk, pluginInfo);
    }

    /**
     * Drops the broadcast silently when the plugin or its manifest is absent. BroadcastDispatcher
     * delivers it.
     */
    private static void sendBroadcastToStaticReceiverInner(PluginInfo pluginInfo, Intent intent, Context context) {
        AgilePlugin agilePlugin = AgilePluginManager.instance().getPlugin(pluginInfo.name);
        if (agilePlugin == null) {
            return;
        }
        PluginManifest loadedApk = agilePlugin.getLoadedApk();
        if (loadedApk == null) {
            return;
        }
        // Matching by action and intent filter happens inside BroadcastDispatcher.
        BroadcastDispatcher.dispatch(intent, context, loadedApk, pluginInfo);
    }

    /**
     * false covers three cases: a target that is not proxied, a plugin service missing from the
     * manifest, and a proxied bind that threw or was refused.
     */
    public static boolean bindService(AgilePlugin agilePlugin, Intent intent, ServiceConnection conn, int flags, Context context) {
        if (agilePlugin == null || intent == null || context == null) {
            return false;
        }
        if (isNeedDynamicProxyService(intent, context, agilePlugin)) {
            return bindService(agilePlugin.getPluginInfo(), intent, conn, flags, context);
        }
        return false;
    }

    /**
     * null when the target is not proxied; otherwise the name returned by the PluginInfo overload.
     */
    public static ComponentName startService(AgilePlugin agilePlugin, Intent intent, Context context) {
        if (agilePlugin == null || intent == null || context == null) {
            return null;
        }
        if (isNeedDynamicProxyService(intent, context, agilePlugin)) {
            return startService(agilePlugin.getPluginInfo(), intent, context);
        }
        return null;
    }

    /**
     * true means the launch was taken over here. The PluginInfo overload may still defer it until
     * install finishes, or drop it when the manifest has no match.
     */
    public static boolean startActivity(AgilePlugin agilePlugin, Context context, Intent intent, Bundle options) {
        if (agilePlugin == null || intent == null || context == null) {
            return false;
        }
        if (isNeedDynamicProxyActivity(intent, context, agilePlugin)) {
            startActivity(agilePlugin.getPluginInfo(), intent, context, options);
            return true;
        }
        return false;
    }

    /**
     * Same contract as startActivity; requestCode and options travel on to
     * Activity.startActivityForResult.
     */
    public static boolean startActivityForResult(AgilePlugin agilePlugin, Activity activity, Intent intent, int requestCode, Bundle options) {
        if (agilePlugin == null || intent == null || activity == null) {
            return false;
        }
        if (isNeedDynamicProxyActivity(intent, activity, agilePlugin)) {
            startActivityForResult(agilePlugin.getPluginInfo(), activity, intent, requestCode, options);
            return true;
        }
        return false;
    }

    /**
     * The parent is the context for both the proxy decision and the manifest lookup.
     */
    public static boolean startActivityFromChild(AgilePlugin agilePlugin, Activity parent, Activity child, Intent intent, int requestCode, Bundle options) {
        if (agilePlugin == null || intent == null || parent == null || child == null) {
            return false;
        }
        if (isNeedDynamicProxyActivity(intent, parent, agilePlugin)) {
            startActivityFromChild(agilePlugin.getPluginInfo(), parent, child, intent, requestCode, options);
            return true;
        }
        return false;
    }

    /**
     * The activity, not the fragment, is used to resolve the intent and look up the plugin
     * activity.
     */
    public static boolean startActivityFromFragment(AgilePlugin agilePlugin, Activity activity, Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (agilePlugin == null || intent == null || activity == null || fragment == null) {
            return false;
        }
        if (isNeedDynamicProxyActivity(intent, activity, agilePlugin)) {
            startActivityFromFragment(agilePlugin.getPluginInfo(), activity, fragment, intent, requestCode, options);
            return true;
        }
        return false;
    }

    public static ComponentName startService(PluginInfo pluginInfo, Intent intent, Context context) {
        if (pluginInfo == null || intent == null || context == null) {
            return null;
        }
        // The plugin info is written into the caller's own intent before the lookup, so that
        // intent is changed even when no service is found.
        intent.putExtra(TransitConstants.EXTRA_PLUGIN_INFO, pluginInfo.asExtra());
        DynamicComponentInfo dynamicComponentInfo = getServiceInfo(context, pluginInfo.name, intent);
        if (dynamicComponentInfo == null) {
            PluginLog.e(TAG, "start service: " + intent + ", dynamic service info is null, try to load plugin info.");
            loadPluginInfo(pluginInfo, new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                }
            });
            // On a manifest miss, a name for the transit service with suffix "0" is returned
            // although nothing was started. For host package p this gives
            // p/com.calbetra.agileplugin.dynamic.transit.AgileTransitService0.
            return new ComponentName(context.getPackageName(), TransitConstants.TRANSIT_SERVICE_CLASS + "0");
        }
        PluginLog.e(TAG, "start service: " + intent + ", dynamic service info: " + dynamicComponentInfo.componentInfo.name + ", start it.");
        // A failure to build or start the proxy intent is only logged, and the plugin component's
        // name below is still returned.
        try {
            Intent newIntent = DynamicProxyManager.instance().buildProxyIntent(dynamicComponentInfo, intent, pluginInfo);
            context.getApplicationContext().startService(newIntent);
        } catch (Exception e) {
            PluginLog.e(TAG, "start service fail, intent:" + intent + " service name:" + dynamicComponentInfo.componentInfo.name + " plugin:" + dynamicComponentInfo.loadedApk.tagName, e);
        }
        // The returned name is the plugin component's package and class, not the proxy's.
        return new ComponentName(dynamicComponentInfo.componentInfo.packageName, dynamicComponentInfo.componentInfo.name);
    }

    public static boolean bindService(PluginInfo pluginInfo, Intent intent, ServiceConnection conn, int flags, Context context) {
        if (pluginInfo == null || intent == null || context == null) {
            return false;
        }
        // As in startService, the caller's intent is marked with the plugin info before the
        // lookup.
        intent.putExtra(TransitConstants.EXTRA_PLUGIN_INFO, pluginInfo.asExtra());
        DynamicComponentInfo dynamicComponentInfo = getServiceInfo(context, pluginInfo.name, intent);
        if (dynamicComponentInfo == null) {
            PluginLog.e(TAG, "bind service: " + intent + ", dynamic service info is null, try to load plugin info.");
            loadPluginInfo(pluginInfo, new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                }
            });
            // Returns false at once; the install started above does not retry the bind.
            return false;
        }
        PluginLog.e(TAG, "bind service: " + intent + ", dynamic service info: " + dynamicComponentInfo.componentInfo.name + ", start it.");
        try {
            Intent newIntent = DynamicProxyManager.instance().buildProxyIntent(dynamicComponentInfo, intent, pluginInfo);
            // The result of Context.bindService for the proxy intent is passed straight back to
            // the caller.
            return context.getApplicationContext().bindService(newIntent, conn, flags);
        } catch (Exception e) {
            PluginLog.e(TAG, "bind service fail, intent:" + intent + " service name:" + dynamicComponentInfo.componentInfo.name + " plugin:" + dynamicComponentInfo.loadedApk.tagName, e);
            return false;
        }
    }

    public static Uri contentResolverUriConvert(PluginInfo pluginInfo, Uri uri) {
        if (pluginInfo == null || uri == null) {
            return uri;
        }
        AgilePluginManager agilePluginManager = AgilePluginManager.instance();
        boolean isPluginReady = agilePluginManager.isPluginReady(pluginInfo.name);
        if (!isPluginReady) {
            PluginLog.e(TAG, LogMessageBuilder.begin("call plugin provider plugin not install: ").append(pluginInfo.name).append(" uri: ").append(uri).toString());
            return uri;
        }
        ProviderInfo dynamicProviderInfo = getDynamicProviderAfterInstall(pluginInfo, uri);
        if (dynamicProviderInfo == null) {
            PluginLog.e(TAG, LogMessageBuilder.begin("call plugin provider dynamic provider not find, plugin: ").append(pluginInfo.name).append(" uri: ").append(uri).toString());
            return uri;
        }
        String uriValue = uri.toString();
        // For a URI string without "://", indexOf gives -1, so index is 2 and the splice happens
        // after the first two characters.
        int index = uriValue.indexOf("://") + 3;
        String newUriValue = uriValue.substring(0, index) + dynamicProviderInfo.authority + "/" + pluginInfo.name + "/" + uriValue.substring(index);
        return Uri.parse(newUriValue);
    }

    private static ProviderInfo getDynamicProviderAfterInstall(PluginInfo pluginInfo, Uri uri) {
        // PluginUtils takes the authority from the URI string. The plugin manifest maps it to a
        // plugin provider, and DynamicProxyManager maps that provider to its proxy.
        String srcAuthority = PluginUtils.getProviderAuthority(uri.toString());
        DynamicComponentInfo dynamicComponentInfo = getProviderInfo(pluginInfo.name, srcAuthority);
        if (dynamicComponentInfo == null) {
            return null;
        }
        return DynamicProxyManager.instance().getProxyProvider(dynamicComponentInfo);
    }

    /**
     * null when either argument is empty, or when the plugin or its manifest is missing.
     */
    public static DynamicComponentInfo getProviderInfo(String pluginName, String srcAuthority) {
        DynamicComponentInfo dynamicComponentInfo = null;
        if (!TextUtils.isEmpty(pluginName) && !TextUtils.isEmpty(srcAuthority)) {
            AgilePluginManager agilePluginManager = AgilePluginManager.instance();
            AgilePlugin agilePlugin = agilePluginManager.getPlugin(pluginName);
            if (agilePlugin == null) {
                return null;
            }
            PluginManifest loadedApk = agilePlugin.getLoadedApk();
            if (loadedApk == null) {
                return null;
            }
            dynamicComponentInfo = loadedApk.findProvider(srcAuthority);
        }
        return dynamicComponentInfo;
    }

    public static void startActivity(final PluginInfo pluginInfo, final Intent intent, final Context context, final Bundle options) {
        if (pluginInfo == null || intent == null || context == null) {
            return;
        }
        // Runs now if the plugin is ready, otherwise from RunnableInitWatcher once install reports
        // back.
        executeAfterPluginReady(pluginInfo, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // context serves as both the lookup context and the launcher, with options passed
                // to Context.startActivity.
                startActivity(pluginInfo, context, intent, new ActivityStarter() {
                    @Override
                    public void start(Intent newIntent) {
                        context.startActivity(newIntent, options);
                    }
                });
            }
        });
    }

    public static void startActivityForResult(final PluginInfo pluginInfo, final Activity activity, final Intent intent, final int requestCode, final Bundle options) {
        if (pluginInfo == null || intent == null || activity == null) {
            return;
        }
        executeAfterPluginReady(pluginInfo, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                startActivity(pluginInfo, activity, intent, new ActivityStarter() {
                    @Override
                    public void start(Intent newIntent) {
                        activity.startActivityForResult(newIntent, requestCode, options);
                    }
                });
            }
        });
    }

    public static void startActivityFromChild(final PluginInfo pluginInfo, final Activity parent, final Activity child, final Intent intent, final int requestCode, final Bundle options) {
        if (pluginInfo == null || intent == null || parent == null || child == null) {
            return;
        }
        executeAfterPluginReady(pluginInfo, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The lookup uses the parent as context, while the launch itself goes through
                // parent.startActivityFromChild with the child.
                startActivity(pluginInfo, parent, intent, new ActivityStarter() {
                    @Override
                    public void start(Intent newIntent) {
                        parent.startActivityFromChild(child, newIntent, requestCode, options);
                    }
                });
            }
        });
    }

    public static void startActivityFromFragment(final PluginInfo pluginInfo, final Activity activity, final Fragment fragment, final Intent intent, final int requestCode, final Bundle options) {
        if (pluginInfo == null || intent == null || activity == null || fragment == null) {
            return;
        }
        executeAfterPluginReady(pluginInfo, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                startActivity(pluginInfo, activity, intent, new ActivityStarter() {
                    @Override
                    public void start(Intent newIntent) {
                        activity.startActivityFromFragment(fragment, newIntent, requestCode, options);
                    }
                });
            }
        });
    }

    /**
     * Shared by the four launch paths. It marks the intent with the plugin info, finds the plugin
     * activity, and hands the proxy intent to activityStarter.
     */
    private static void startActivity(PluginInfo pluginInfo, Context context, Intent intent, ActivityStarter activityStarter) {
        intent.putExtra(TransitConstants.EXTRA_PLUGIN_INFO, pluginInfo.asExtra());
        DynamicComponentInfo dynamicActivityInfo = getActivityInfo(context, pluginInfo.name, intent);
        // On a miss, the loaded-APK install is started with an empty runnable, so this launch does
        // not happen even after that install.
        if (dynamicActivityInfo == null) {
            PluginLog.e(TAG, "start activity: " + intent + ", dynamic activity info is null, try to load plugin info.");
            loadPluginInfo(pluginInfo, new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }
        PluginLog.e(TAG, "start activity: " + intent + ", dynamic activity info: " + dynamicActivityInfo.componentInfo.name + ", start it.");
        try {
            // buildProxyIntent and start both sit inside the try, so a failure in either is only
            // logged.
            activityStarter.start(DynamicProxyManager.instance().buildProxyIntent(dynamicActivityInfo, intent, pluginInfo));
        } catch (Exception e) {
            PluginLog.e(TAG, "start activity fail, intent: " + intent + ", activity name: " + dynamicActivityInfo.componentInfo.name + ", plugin: " + dynamicActivityInfo.loadedApk.tagName, e);
        }
    }

    /**
     * runnable runs synchronously on the caller's thread when the plugin is ready; otherwise
     * RunnableInitWatcher holds it for the install result.
     */
    private static void executeAfterPluginReady(PluginInfo pluginInfo, final Runnable runnable) {
        if (!AgilePluginManager.instance().isPluginReady(pluginInfo.name)) {
            AgilePluginManager.instance().install(pluginInfo, new RunnableInitWatcher(runnable), null);
            return;
        }
        runnable.run();
    }

    // Launches the proxy intent built for a plugin activity.
    interface ActivityStarter {
        /**
         * Called at most once per launch, with the proxy intent built by DynamicProxyManager.
         */
        void start(Intent intent);
    }
}
