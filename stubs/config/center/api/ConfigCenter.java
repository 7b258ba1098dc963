/*
 * Stand-in for the remote config-center SDK (config.center.api), which can't be had. No remote
 * service stands behind it: listeners are kept, no namespace ever holds values, so getConfigs
 * answers null and no listener is called.
 */
package config.center.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigCenter {
    private static final ConfigCenter instance = new ConfigCenter();

    private final List<ConfigUpdateListener> listeners = new CopyOnWriteArrayList<ConfigUpdateListener>();

    public static ConfigCenter getInstance() {
        return instance;
    }

    public void registerListener(String[] namespaces, ConfigUpdateListener listener, boolean notifyNow) {
        listeners.add(listener);
    }

    public Map<String, String> getConfigs(String namespace) {
        return null;
    }
}
