// Stand-in for QuickSDK (the aggregator host, not rebuilt): the channel's packed configuration, read
// from assets/quicksdk_config.properties (UTF-8) when QuickSdkApplication starts.
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AppConfig {
    static final String CONFIG_FILE = "quicksdk_config.properties";
    private static final AppConfig INSTANCE = new AppConfig();
    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Called by QuickSdkApplication.onCreate. */
    public void load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("QuickSDK", "no " + CONFIG_FILE + " in assets", e);
        }
    }

    /** The value under the key, or null when the config has no such key. */
    public String getConfigValue(String key) {
        return values.getProperty(key);
    }
}
