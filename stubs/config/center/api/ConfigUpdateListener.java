/*
 * Stand-in for the config-center SDK's listener type (config.center.api), which can't be had.
 */
package config.center.api;

import java.util.Map;

public interface ConfigUpdateListener {

    void onConfigUpdate(String key, Map<String, String> configs);
}
