/*
 * Mirrors the config center's "CrashReportSwitcher" group into the app's default shared
 * preferences. register subscribes a listener, and on each update the listener fetches the whole
 * group again and stores every key-value pair as a string preference.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import config.center.api.ConfigCenter;
import config.center.api.ConfigUpdateListener;

public class CrashReportSwitcher {
    private static final String SWITCHER_CONFIG_KEY = "CrashReportSwitcher";

    public void register(Context context, Map<String, Object> apis) {
        ConfigCenter.getInstance().registerListener(
                new String[] {SWITCHER_CONFIG_KEY}, new ConfigListener(context), true);
    }

    static class ConfigListener implements ConfigUpdateListener {
        private final Context mContext;

        public ConfigListener(Context mContext) {
            this.mContext = mContext;
        }

        // Copies every switcher entry into the default shared preferences.
        private void writeConfigs(Map<String, String> map) {
            SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            // apply updates the in-memory preferences at once and writes them to disk
            // asynchronously.
            editor.apply();
        }

        @Override
        public void onConfigUpdate(String key, Map<String, String> value) {
            // Reads the full group again instead of using the callback's key and value, so the
            // stored set follows the config center's current state.
            Map<String, String> configMap =
                    ConfigCenter.getInstance().getConfigs(SWITCHER_CONFIG_KEY);
            // A null or empty group writes nothing, so earlier values stay in preferences.
            if (configMap != null && configMap.size() > 0) {
                writeConfigs(configMap);
            }
        }
    }
}
