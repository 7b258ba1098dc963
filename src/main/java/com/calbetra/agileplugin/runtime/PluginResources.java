package com.calbetra.agileplugin.runtime;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.calbetra.agileplugin.AgilePlugin;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Resources subclass whose lookups are all native. The plugin's AssetManager goes to the
 * superclass, and the host's Resources is kept alongside it.
 */
public class PluginResources extends Resources
{
    static {
        // Loaded at class init so the native overrides are bound. System.loadLibrary ignores
        // repeated loads of the same name, so each class here may load it on its own.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private Resources hostResources;

    private AgilePlugin plugin;

    public PluginResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Resources hostResources, AgilePlugin plugin)
    {
        super(assets, metrics, config);
        // Both references are assigned only after super returns and are never reassigned in Java.
        this.hostResources = hostResources;
        this.plugin = plugin;
    }

    /**
     * Overridden together with the four getResource*Name methods below; ids resolved here are the
     * ones those methods get asked about.
     */
    @Override
    public native int getIdentifier(String name, String defType, String defPackage);

    @Override
    public native String getResourceName(int resid) throws NotFoundException;

    @Override
    public native String getResourcePackageName(int resid) throws NotFoundException;

    @Override
    public native String getResourceTypeName(int resid) throws NotFoundException;

    @Override
    public native String getResourceEntryName(int resid) throws NotFoundException;

    @Override
    public native void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws XmlPullParserException, IOException;

    @Override
    public native void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException;

    @Override
    public native Movie getMovie(int id) throws NotFoundException;

    @TargetApi(21)
    @Override
    public native Drawable getDrawable(int id, Theme theme) throws NotFoundException;

    /**
     * This overload exists from API 23; earlier platforms call getColor(int), so the two overrides
     * have to agree.
     */
    @TargetApi(23)
    @Override
    public native int getColor(int id, Theme theme) throws NotFoundException;

    /**
     * Same split as getColor: API 23 and later may use this overload, while earlier platforms use
     * getColorStateList(int).
     */
    @TargetApi(23)
    @Override
    public native ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException;

    @Override
    public native Drawable getDrawable(int id) throws NotFoundException;

    @Override
    public native Drawable getDrawableForDensity(int id, int density) throws NotFoundException;

    /**
     * API 21 overload; getDrawableForDensity(int, int) covers earlier platforms.
     */
    @TargetApi(21)
    @Override
    public native Drawable getDrawableForDensity(int id, int density, Theme theme);

    @Override
    public native int getColor(int id) throws NotFoundException;

    @Override
    public native ColorStateList getColorStateList(int id) throws NotFoundException;

    @Override
    public native boolean getBoolean(int id) throws NotFoundException;

    @Override
    public native int getInteger(int id) throws NotFoundException;

    @Override
    public native float getDimension(int id) throws NotFoundException;

    @Override
    public native int getDimensionPixelOffset(int id) throws NotFoundException;

    @Override
    public native int getDimensionPixelSize(int id) throws NotFoundException;

    @Override
    public native float getFraction(int id, int base, int pbase);

    @Override
    public native int[] getIntArray(int id) throws NotFoundException;

    @Override
    public native TypedArray obtainTypedArray(int id) throws NotFoundException;

    @Override
    public native String[] getStringArray(int id) throws NotFoundException;

    @Override
    public native CharSequence[] getTextArray(int id) throws NotFoundException;

    @Override
    public native XmlResourceParser getAnimation(int id) throws NotFoundException;

    @Override
    public native String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException;

    @Override
    public native String getQuantityString(int id, int quantity) throws NotFoundException;

    @Override
    public native CharSequence getQuantityText(int id, int quantity) throws NotFoundException;

    @Override
    public native XmlResourceParser getLayout(int id) throws NotFoundException;

    @Override
    public native String getString(int id) throws NotFoundException;

    @Override
    public native String getString(int id, Object... formatArgs) throws NotFoundException;

    @Override
    public native CharSequence getText(int id) throws NotFoundException;

    /**
     * Under the Resources contract this returns def instead of throwing when the id is missing,
     * which is why no NotFoundException is declared.
     */
    @Override
    public native CharSequence getText(int id, CharSequence def);

    @Override
    public native XmlResourceParser getXml(int id) throws NotFoundException;

    @Override
    public native InputStream openRawResource(int id) throws NotFoundException;

    @Override
    public native AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException;

    @Override
    public native void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException;

    @Override
    public native void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException;

    @Override
    public native void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException;

    @Override
    public native TypedArray obtainAttributes(AttributeSet set, int[] attrs);

    @Override
    public native void updateConfiguration(Configuration config, DisplayMetrics metrics);

    @Override
    public native DisplayMetrics getDisplayMetrics();

    @Override
    public native Configuration getConfiguration();

    @Override
    public native InputStream openRawResource(int id, TypedValue value) throws NotFoundException;
}
