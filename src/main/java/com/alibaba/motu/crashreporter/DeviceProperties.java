/*
 * Keeps device properties in one StringConfig that the constructor creates and every method
 * shares; callers add entries through addEntry, while lookupValue fills four identifier keys on
 * demand, and getProperty reads with a fallback default, "" in its one-argument form.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;

import com.alibaba.motu.tbrest.utils.DeviceUtils;
import com.alibaba.motu.tbrest.util.StringUtils;

/**
 * 设备相关属性信息.
 */
public class DeviceProperties {

    StringConfig store;
    Context mContext;

    DeviceProperties(Context context) {
        mContext = context;
        store = new StringConfig();
    }

    /**
     * The reload runs only for those four keys and whenever the stored value is blank, so an
     * identifier that comes back blank is queried again on the next call.
     */
    public String lookupValue(String key) {
        // Device identifiers are loaded on first request and cached together.
        if (StringUtils.isBlank(store.getValue(key)) && ("UTDID".equals(key) || "IMEI".equals(key) || "IMSI".equals(key) || "DEVICE_ID".equals(key))) {
            String utdid = DeviceUtils.getUtdid(mContext);
            String imei = DeviceUtils.getImei(mContext);
            String imsi = DeviceUtils.getImsi(mContext);
            store.put(new StringConfig.StringEntry("UTDID", utdid, true));
            store.put(new StringConfig.StringEntry("IMEI", imei, true));
            store.put(new StringConfig.StringEntry("IMSI", imsi, true));
            // DEVICE_ID reuses the IMEI value, so both keys hold the same string after each
            // reload.
            store.put(new StringConfig.StringEntry("DEVICE_ID", imei, true));
        }
        return store.getValue(key);
    }

    public void addEntry(StringConfig.StringEntry value) {
        store.put(value);
    }

    public String getProperty(String key) {
        return store.getString(key,"");
    }

    public String getProperty(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

}
