package com.calbetra.agileplugin.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One plugin as listed in assets/agileplugin.json or built by the host: its name, version, apk
 * location (a file path, "asset://..." or a download url), md5 and size, and its flags.
 */
public class PluginInfo {
    public String name;
    public String version;
    public String md5;
    public String path;
    public String url;
    public long size;
    public boolean flagEnabled;
    public boolean dynamicProxyEnable;
    public boolean isThird;
    public boolean isBundle;
    public boolean optStartUp;

    private String json;

    public static PluginInfo create(String json) {
        PluginInfo info = new PluginInfo();
        info.json = json;
        try {
            JSONObject object = new JSONObject(json);
            info.name = object.optString("name", null);
            info.version = object.optString("version", null);
            info.md5 = object.optString("md5", null);
            info.path = object.optString("path", null);
            info.url = object.optString("url", null);
            info.size = object.optLong("size", 0);
            info.flagEnabled = object.optBoolean("flagEnabled", false);
            info.dynamicProxyEnable = object.optBoolean("dynamicProxyEnable", false);
            info.isThird = object.optBoolean("isThird", false);
            info.isBundle = object.optBoolean("isBundle", false);
            info.optStartUp = object.optBoolean("optStartUp", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * The JSON this info was created from, so that a proxy component can create it again.
     */
    public String asExtra() {
        return json;
    }

    @Override
    public String toString() {
        return "PluginInfo" + json;
    }
}
