/*
 * Singleton entry point for plugin features. init registers a new PluginProvider in ServiceLocator
 * under PluginManager and initializes it with the application. isPluginReady and loadPluginClass
 * look up that manager, so they rely on init having run first. isStartByPlugin instead asks
 * MiniFullApkManager whether the plugin is installed or preinstalled.
 */
package com.alibaba.cloudgame.mini.plugin;

import android.app.Application;
import android.content.Context;

import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginManager;

public class PluginFacade {
    private PluginFacade() {
    }

    private static final class InstanceHolder {
        private static final PluginFacade INSTANCE = new PluginFacade();
    }

    public static PluginFacade getInstance() {
        return PluginFacade.InstanceHolder.INSTANCE;
    }

    public void init(Application application) {
        ServiceLocator.register(PluginManager.class, new PluginProvider());
        ServiceLocator.get(PluginManager.class).initialize(application);
    }

    public boolean isPluginReady() {
        return ServiceLocator.get(PluginManager.class).isPluginReady();
    }

    public boolean isStartByPlugin(Context context) {
        // True if either check passes; the preinstall check is skipped when the install check is
        // already true.
        return MiniFullApkManager.getInstance().isPluginInstalled(context) || MiniFullApkManager.getInstance().isPluginPreInstalled(context);
    }

    public Class<?> loadPluginClass(String className) {
        return ServiceLocator.get(PluginManager.class).loadPluginClass(className);
    }
}
