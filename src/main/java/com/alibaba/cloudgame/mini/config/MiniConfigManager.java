/*
 * Keeps one shared MiniConfig per process and passes updates on to registered listeners.
 * updateFromJson overwrites only the fields whose keys are present in the JSON, then notifies
 * every listener with that same shared instance. Listeners therefore see the state built up over
 * all updates, not a separate copy for each one.
 */
package com.alibaba.cloudgame.mini.config;

import androidx.annotation.NonNull;

import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MiniConfigManager {
    private static final String TAG = "MiniConfigManager";

    private final MiniConfig miniConfig;
    private final List<ConfigListener> listeners;

    /**
     * Lazy holder idiom: the instance is created on the first call, and class initialization
     * ensures it is built once.
     */
    public static MiniConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final MiniConfigManager INSTANCE = new MiniConfigManager();
    }

    private MiniConfigManager() {
        miniConfig = new MiniConfig();
        listeners = new ArrayList<ConfigListener>();
    }

    @NonNull
    public MiniConfig getConfig() {
        return miniConfig;
    }

    public void addListener(ConfigListener listener) {
        // A listener already in the list, by equals, is not added again, so it is called once per
        // update.
        if (listeners.contains(listener)) {
            return ;
        }

        listeners.add(listener);
    }

    public void updateFromJson(String configJson) {
        JSONObject configObj = JSONObject.parseObject(configJson);
        // When parsing yields null, no field changes, but listeners are still notified below.
        if (configObj != null) {
            if (configObj.getString("pkgDownloadUrl") != null) {
                miniConfig.downloadFullApkUrl = configObj.getString("pkgDownloadUrl");
            }
            // The null check keeps the current value, such as the default 120, when the key is
            // absent, instead of resetting it to 0 through getIntValue.
            if (configObj.getInteger("pkgDownloadDelay") != null) {
                miniConfig.downloadStartDelay = configObj.getIntValue("pkgDownloadDelay");
            }
            if (configObj.getInteger("playTimeoutStop") != null) {
                miniConfig.noTouchThreshold = configObj.getIntValue("playTimeoutStop");
            }
            if (configObj.getBoolean("streamDownloadSwitch") != null) {
                miniConfig.supportBweAssign = configObj.getBooleanValue("streamDownloadSwitch");
            }
        }
        notifyListeners(miniConfig);
    }

    private void notifyListeners(MiniConfig config) {
        TraceUtils.e(TAG, "onConfigInit " + config);
        for (ConfigListener listener : listeners) {
            listener.onConfigInit(config);
        }
    }

    public interface ConfigListener {
        void onConfigInit(MiniConfig config);
    }
}
