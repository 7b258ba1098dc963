/*
 * Host content provider that forwards each call to a plugin provider chosen by the incoming uri's
 * path. The first two path segments name the plugin and the plugin authority. getPluginProvider
 * creates that provider from the plugin's class loader once the plugin is ready, then caches it.
 * toPluginUri rewrites the uri to the plugin's authority before the call is passed on. When no
 * provider can be had, query, getType and insert return null, and delete and update return 0.
 */
package com.calbetra.agileplugin.dynamic.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.dynamic.DynamicComponentInfo;
import com.calbetra.agileplugin.dynamic.DynamicProxyHelper;
import com.calbetra.agileplugin.log.PluginLog;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宿主 Provider 代理类
 */
public class DynamicProxyProvider extends ContentProvider {
    private static String TAG;

    static {
        TAG = NativeStrings.Bb("DynamicProxyProvider");
    }

    /**
     * Cache keyed "plugin/authority" and used only inside the synchronized getPluginProvider;
     * entries are never removed.
     */
    private Map<String, ContentProvider> providers = new HashMap<>();

    @Override
    public boolean onCreate() {
        // Nothing to set up here, because plugin providers are created on the first request that
        // names them.
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ProviderEntry entry = getProviderEntry(uri);
        return entry == null ? null : entry.provider.query(entry.uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        ProviderEntry entry = getProviderEntry(uri);
        return entry == null ? null : entry.provider.getType(entry.uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ProviderEntry entry = getProviderEntry(uri);
        return entry == null ? null : entry.provider.insert(entry.uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ProviderEntry entry = getProviderEntry(uri);
        return entry == null ? 0 : entry.provider.delete(entry.uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ProviderEntry entry = getProviderEntry(uri);
        return entry == null ? 0 : entry.provider.update(entry.uri, values, selection, selectionArgs);
    }

    /**
     * The plugin provider a proxy uri (content://proxy/plugin/authority/...) names, created on
     * first use; null while the plugin is not ready.
     */
    private synchronized ContentProvider getPluginProvider(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // With fewer than two segments the uri names no plugin provider, so the call returns null
        // or 0.
        if (segments.size() < 2) {
            return null;
        }
        String key = segments.get(0) + "/" + segments.get(1);
        ContentProvider provider = providers.get(key);
        if (provider != null) {
            return provider;
        }
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(segments.get(0));
        DynamicComponentInfo info = DynamicProxyHelper.getProviderInfo(segments.get(0), segments.get(1));
        // Nothing is cached on this path, so a later call tries again once the plugin is ready.
        if (plugin == null || info == null || !AgilePluginManager.instance().isPluginReady(segments.get(0))) {
            return null;
        }
        try {
            // Created through the no-arg constructor; ContentProvider.attachInfo then also runs
            // the provider's onCreate.
            provider = (ContentProvider) plugin.getClassLoader().loadClass(info.componentInfo.name).newInstance();
            provider.attachInfo(plugin.getPluginContext(), (ProviderInfo) info.componentInfo);
            providers.put(key, provider);
            return provider;
        } catch (Exception e) {
            PluginLog.e(TAG, "create plugin provider fail: " + info.componentInfo.name, e);
            return null;
        }
    }

    private ProviderEntry getProviderEntry(Uri uri) {
        ContentProvider provider = getPluginProvider(uri);
        // The cached provider is reused, but the uri is rewritten on every call.
        return provider == null ? null : new ProviderEntry(provider, toPluginUri(uri));
    }

    /**
     * The plugin's own uri: the proxy authority and plugin name taken out.
     */
    private static Uri toPluginUri(Uri uri) {
        // Called only once getPluginProvider has found a provider, which needs at least two
        // segments, so get(1) is in range.
        List<String> segments = uri.getPathSegments();
        Uri.Builder builder = uri.buildUpon().encodedAuthority(segments.get(1)).path(null);
        // Starts at 2 to drop the plugin name and authority segments.
        for (int i = 2; i < segments.size(); i++) {
            builder.appendPath(segments.get(i));
        }
        return builder.build();
    }

    private static native ContentProvider z(String apkPath, String name);

    private static class ProviderEntry {
        ContentProvider provider;
        Uri uri;

        public ProviderEntry(ContentProvider cp, Uri parsedUri) {
            provider = cp;
            uri = parsedUri;
        }
    }

}
