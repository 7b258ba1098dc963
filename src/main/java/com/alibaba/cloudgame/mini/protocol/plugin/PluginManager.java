/*
 * Contract that initializes plugins against the Application, notifies PluginLifecycle listeners,
 * reports readiness and loads classes by name.
 */
package com.alibaba.cloudgame.mini.protocol.plugin;

import android.app.Application;

public interface PluginManager {
    void initialize(Application application);
    void addLifecycleListener(PluginLifecycle listener);
    void removeLifecycleListener(PluginLifecycle listener);
    boolean isPluginReady();
    Class<?> loadPluginClass(String className);
}
