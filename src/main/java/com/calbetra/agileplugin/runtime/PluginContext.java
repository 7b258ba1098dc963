/*
 * Wraps a host context so that plugin code sees the plugin's class loader, package info, apk path
 * and resources, while system services, files, permissions and broadcasts go to the host. Plugin
 * resources are attached after construction through cga, and until then getResources and getAssets
 * answer with the host's. Activity starts, service starts and binds are first offered to
 * DynamicProxyHelper and reach the host only when it declines. Contexts derived for a new
 * configuration or display are rebuilt through cgaq, so they keep the plugin's loader and get
 * plugin resources of their own.
 */
package com.calbetra.agileplugin.runtime;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.dynamic.DynamicProxyHelper;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.File;

/**
 * Plugin-side context that wraps the host context and answers resources, assets, class loading,
 * paths and component starts for the plugin.
 */
public class PluginContext extends ContextThemeWrapper
{
    private static final String TAG = NativeStrings.Bb("PluginContext");
    /**
     * The host context every delegated call goes to; subclasses and derived contexts read it
     * directly.
     */
    protected Context baseContext = null;
    protected Resources mResources = null;
    /**
     * Returned by getClassLoader and carried into every context that cgaq builds.
     */
    protected ClassLoader classLoader = null;
    protected Resources hostResources = null;
    protected AgilePlugin plugin = null;

    public PluginContext(Context base, ClassLoader loader, AgilePlugin plugin)
    {
        // A theme resource id of 0 sets no theme here.
        super(base, 0);
        this.plugin = plugin;
        baseContext = base;
        classLoader = loader;
    }

    /**
     * Takes the plugin's resources; the host's stay beside them.
     */
    public void cga(AssetManager am, DisplayMetrics metrics, Configuration config, Resources resources)
    {
        // Only the given Resources object is stored; the host's resources are read once, at attach
        // time.
        hostResources = baseContext.getResources();
        mResources = resources;
    }

    public native void cgb(Bundle savedInstanceState);

    /**
     * A plugin context like this one over another base context: the plugin's class loader, and its
     * resources at the base's configuration and display. ThirdPluginContext overrides this, so
     * calls through a PluginContext reference may run the subclass version.
     */
    public Context cgaq(Context baseContext)
    {
        return withResourcesOf(new PluginContext(baseContext, classLoader, plugin));
    }

    /**
     * Gives the context the plugin's resources, read by an asset manager of their own so that its
     * configuration leaves this context's resources as they are.
     */
    protected Context withResourcesOf(PluginContext context)
    {
        // A context whose cga has not run has no plugin resources, so the derived one is returned
        // without any and answers with its base's.
        if (mResources != null) {
            // The new base already carries the overridden configuration or display, so the plugin
            // resources are built with its metrics and configuration.
            Resources configured = context.baseContext.getResources();
            try {
                // AssetManager's constructor and addAssetPath are reached by reflection;
                // addAssetPath loads the plugin apk's resource table into this fresh manager.
                AssetManager assets = AssetManager.class.newInstance();
                AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, plugin.getApkFilePath());
                context.cga(assets, configured.getDisplayMetrics(), configured.getConfiguration(), new PluginResources(assets,
                        configured.getDisplayMetrics(), configured.getConfiguration(), configured, plugin));
            } catch (Exception e) {
                // Any reflection failure surfaces as IllegalStateException naming the plugin,
                // rather than leaving the derived context on host resources.
                throw new IllegalStateException("plugin resources for " + plugin.getPluginName(), e);
            }
        }
        return context;
    }

    @Override
    public Context getApplicationContext()
    {
        Context application = plugin.getApplication();
        // Until the plugin has an application object, this context stands in for it.
        return application != null ? application : this;
    }

    @Override
    public ApplicationInfo getApplicationInfo()
    {
        return plugin.getPackageInfo().applicationInfo;
    }

    @Override
    public String getPackageCodePath()
    {
        return plugin.getApkFilePath();
    }

    @Override
    public String getPackageName()
    {
        return plugin.getPackageInfo().packageName;
    }

    @Override
    public String getPackageResourcePath()
    {
        return plugin.getApkFilePath();
    }

    protected native PathManager getPathManager();

    @Override
    /**
     * A layout inflater inflates with this context, so the plugin's classes and resources.
     */
    public Object getSystemService(String name)
    {
        // Cloning the host inflater onto this context makes inflated views load classes through
        // getClassLoader and read resources through getResources here.
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            return LayoutInflater.from(baseContext).cloneInContext(this);
        }
        return baseContext.getSystemService(name);
    }

    @Override
    public PackageManager getPackageManager()
    {
        return baseContext.getPackageManager();
    }

    @Override
    public ClassLoader getClassLoader()
    {
        return classLoader;
    }

    @Override
    public AssetManager getAssets()
    {
        return getResources().getAssets();
    }

    @Override
    public Resources getResources()
    {
        // Until cga supplies plugin resources, this returns the host's.
        return mResources != null ? mResources : baseContext.getResources();
    }

    @Override
    public File getFilesDir()
    {
        return baseContext.getFilesDir();
    }

    @Override
    public File getCacheDir()
    {
        return baseContext.getCacheDir();
    }

    @Override
    public void startActivity(Intent intent)
    {
        startActivity(intent, null);
    }

    @Override
    /**
     * A plugin activity starts through its proxy; any other goes to the host.
     */
    public void startActivity(Intent intent, Bundle options)
    {
        // The helper returns true when it has handled the intent; false leaves the start to the
        // host.
        if (!DynamicProxyHelper.startActivity(plugin, baseContext, intent, options)) {
            baseContext.startActivity(intent, options);
        }
    }

    @Override
    public void startActivities(Intent[] intents)
    {
        startActivities(intents, null);
    }

    /**
     * Each intent starts as startActivity starts it, in order.
     */
    @Override
    public void startActivities(Intent[] intents, Bundle options)
    {
        // A null array throws NullPointerException, and the same options go to every intent.
        for (Intent intent : intents) {
            startActivity(intent, options);
        }
    }

    @Override
    public boolean stopService(Intent name)
    {
        return baseContext.stopService(name);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags)
    {
        // The host binds only when DynamicProxyHelper returns false.
        return DynamicProxyHelper.bindService(plugin, service, conn, flags, baseContext)
                || baseContext.bindService(service, conn, flags);
    }

    @Override
    public ComponentName startService(Intent service)
    {
        ComponentName componentName = DynamicProxyHelper.startService(plugin, service, baseContext);
        // A null component from the helper means it did not handle the intent.
        return componentName != null ? componentName : baseContext.startService(service);
    }

    @Override
    public void sendBroadcast(Intent intent)
    {
        baseContext.sendBroadcast(intent);
    }

    @Override
    @TargetApi(17)
    public Context createDisplayContext(Display display)
    {
        // Because cgaq is virtual, a subclass instance yields a context of its own kind here.
        return cgaq(baseContext.createDisplayContext(display));
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission)
    {
        baseContext.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public int checkSelfPermission(String permission)
    {
        return baseContext.checkSelfPermission(permission);
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration)
    {
        return cgaq(baseContext.createConfigurationContext(overrideConfiguration));
    }
}
