/*
 * Reacts only to the sw_plugin key in any letter case: a value that parses as true turns the
 * plugin on through CoreServices, while false, null or other text leaves it as it is.
 */
package com.alibaba.analytics.core.config;

import com.alibaba.analytics.core.CoreServices;

@Deprecated
public class SwPluginConfigListener implements ConfigManager.ConfigListener {

    public static final String KEY = "sw_plugin";

    @Override
    public void onConfigChanged(String key, String value) {
        if (KEY.equalsIgnoreCase(key)) {
            boolean openFlag = false;
            try {
                openFlag = Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (openFlag) {
                CoreServices.instance.enablePlugin();
            }
        }
    }
}
