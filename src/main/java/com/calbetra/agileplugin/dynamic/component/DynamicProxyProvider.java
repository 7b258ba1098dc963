package com.calbetra.agileplugin.dynamic.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主 Provider 代理类
 */
public class DynamicProxyProvider extends ContentProvider {
    private static String TAG;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.tagFor("DynamicProxyProvider");
    }

    private Map<String, ContentProvider> providers = new HashMap<>();

    @Override
    public native boolean onCreate();

    /**
     * The platform's attachInfo is what calls onCreate. onCreate only runs if this override
     * reaches super.attachInfo.
     */
    @Override
    public native void attachInfo(Context context, ProviderInfo info);

    /**
     * Provider entry points may be called on several binder threads at once.
     */
    @Override
    public native Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    @Override
    public native String getType(Uri uri);

    @Override
    public native Uri insert(Uri uri, ContentValues values);

    @Override
    public native int delete(Uri uri, String selection, String[] selectionArgs);

    @Override
    public native int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    private native ContentProvider cgc(Uri uri);

    private native ProviderEntry cgb(Uri uri);

    private static native Uri cgd(Uri uri);

    private static native ContentProvider z(String apkPath, String name);

    /**
     * Pairs a resolved provider with its uri; both fields are set only in the constructor.
     */
    private static class ProviderEntry {
        ContentProvider provider;
        Uri uri;

        public ProviderEntry(ContentProvider cp, Uri parsedUri) {
            provider = cp;
            uri = parsedUri;
        }
    }

}
