package com.calbetra.agileplugin.listener;

import android.content.Context;
import android.text.TextUtils;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.download.DownloadManager;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

/**
 * 插件更新
 */
public class UpdateManager {

    private static final String TAG = NativeStrings.Bb("UpdateManager");

    /**
     * The update server's address, e.g. https://host; by default the setting agileplugin.update.host.
     */
    private static String currentHost;

    private static ConfigProvider configProvider;

    private static HostResolver hostResolver;

    private static HashMap<String, String> configCache;

    private static PluginProvider provider = new DefaultPluginProvider();

    public static HostResolver getHostResolver() {
        return hostResolver;
    }

    /**
     * The update server's address: the one set by setUpdateHost, else the setting; null when neither is set.
     */
    public static String getUpdateHost() {
        return currentHost != null ? currentHost : System.getProperty("agileplugin.update.host");
    }

    public static PluginProvider getPluginProvider() {
        return provider;
    }

    public static void setUpdateHost(String host) {
        currentHost = host;
    }

    public static void setConfigProvider(ConfigProvider configProvider) {
        UpdateManager.configProvider = configProvider;
    }

    /**
     * Asks the update server about the plugin; a newer version is downloaded and prepared
     * (PluginDownloadCallback, downloadUpdate). The listener hears the result; without an update server no
     * query is made and it hears failure 100.
     */
    public static void checkUpdate(Context context, AgilePlugin plugin, UpdateListener listener) {
        if (TextUtils.isEmpty(getUpdateHost())) {
            if (listener != null) {
                listener.onFailure(new UpdateResult(plugin.getPluginName(), -1, 100,
                        new IllegalStateException("no update server set")));
            }
            return;
        }
        UpdateRequest request = provider.getUpdateRequest(context, plugin);
        if (configCache == null && configProvider != null) {
            configCache = configProvider.loadConfig(request.url);
        }
        HashMap<String, String> params = new HashMap<>(request.params);
        if (configCache != null) {
            params.putAll(configCache);
        }
        String url = DownloadManager.appendQuery(URI.create(request.url), DownloadManager.toQuery(params)).toString();
        DownloadManager.getHttpRequester().cga(url, null, new PluginDownloadCallback(listener, plugin, TAG, context));
    }

    public static void setHostResolver(HostResolver hostResolver) {
        UpdateManager.hostResolver = hostResolver;
    }

    public static void setConfig(HashMap<String, String> config) {
        configCache = config;
    }

    public static void setPluginProvider(PluginProvider provider) {
        UpdateManager.provider = provider;
    }

    /**
     * Downloads the new version into its folder of the plugin's storage; PluginUpdateCallback
     * checks and prepares it.
     */
    static void downloadUpdate(Context context, UpdateInfo.DownloadInfo info, AgilePlugin plugin, UpdateListener listener) {
        String version = String.valueOf(info.versionCode);
        File target = new File(plugin.getPathManager().getApkPath(plugin.getPluginName(), version));
        DownloadManager.getDownloader().cga(info.downloadUrl, target.getParent(), target.getName(),
                new PluginUpdateCallback(TAG, listener, plugin, info, version, context));
    }

}
