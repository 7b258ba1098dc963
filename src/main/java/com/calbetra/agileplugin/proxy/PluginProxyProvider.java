package com.calbetra.agileplugin.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import com.calbetra.agileplugin.ui.ErrorHandlerRegistry;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.FileNotFoundException;

/**
 * Content provider proxy whose every operation is native. Subclasses only name the plugin and
 * provider.
 */
public abstract class PluginProxyProvider extends ContentProvider {
    private PluginProxy mPluginProxy;
    private ProviderInfo mProviderInfo = null;
    private ContentProvider mRealProviderObject;
    private String TAG = "APlugin";
    private boolean mInitSuccess = false;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * When init is skipped, initBeforeConstructor never runs and TAG stays "APlugin".
     */
    public PluginProxyProvider() {
        if (ErrorHandlerRegistry.shouldSkipProxyInit()) {
            return;
        }
        initBeforeConstructor();
        // getPluginName is called from the constructor before subclass fields are set, so it must
        // return a value not held in a subclass field.
        TAG = NativeStrings.Bb(getPluginName());
    }

    public abstract String getPluginName();

    public abstract String getProviderName();

    @Override
    public native String getType(Uri uri);

    @Override
    public native int delete(Uri uri, String selection, String[] selectionArgs);

    @Override
    public native Uri insert(Uri uri, ContentValues values);

    public native boolean isPluginReady();

    @Override
    public native void attachInfo(Context context, ProviderInfo info);

    protected native void initBeforeConstructor();

    @Override
    public native boolean onCreate();

    public native void init();

    @Override
    public native Cursor query(Uri uri0, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * Both openFile overloads may throw FileNotFoundException.
     */
    @Override
    public native ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException;

    @Override
    public native ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException;

    @Override
    public native int update(Uri uri0, ContentValues values, String selection, String[] selectionArgs);
}
