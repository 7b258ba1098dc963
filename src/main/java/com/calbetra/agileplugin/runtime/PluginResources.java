/*
 * Each lookup runs against the plugin apk's asset manager and, when that throws NotFoundException,
 * the same call is repeated on the host's Resources. Both tables are indexed by integer id, so an
 * id present in both always answers with the plugin's entry. getIdentifier uses 0 as its not-found
 * signal instead of an exception, and getText with a default uses null. Configuration, display
 * metrics, attribute obtaining and bundle parsing go only to the plugin side, with no host
 * fallback.
 */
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
 * Resources subclass that looks a resource up in the plugin's apk first and in the host's
 * Resources when the plugin has none. The plugin's AssetManager goes to the superclass, and the
 * host's Resources is kept alongside it.
 */
public class PluginResources extends Resources
{
    /**
     * The fallback for each lookup that fails in the plugin table; it keeps its own configuration,
     * which this object's updateConfiguration does not touch.
     */
    private Resources hostResources;

    private AgilePlugin plugin;

    public PluginResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Resources hostResources, AgilePlugin plugin)
    {
        // The superclass receives the plugin's AssetManager, so every super call reads the plugin
        // apk's table.
        super(assets, metrics, config);
        this.hostResources = hostResources;
        this.plugin = plugin;
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage)
    {
        // Resources.getIdentifier returns 0 when nothing matches; a name that only the host
        // defines gives 0 here and the host's id is returned, and 0 from both stays 0.
        int id = super.getIdentifier(name, defType, defPackage);
        return id != 0 ? id : hostResources.getIdentifier(name, defType, defPackage);
    }

    @Override
    public String getResourceName(int resid) throws NotFoundException
    {
        try {
            return super.getResourceName(resid);
        } catch (NotFoundException e) {
            // The host's NotFoundException is not caught, so an id missing from both tables still
            // reaches the caller; each fallback below works the same way.
            return hostResources.getResourceName(resid);
        }
    }

    @Override
    public String getResourcePackageName(int resid) throws NotFoundException
    {
        try {
            return super.getResourcePackageName(resid);
        } catch (NotFoundException e) {
            return hostResources.getResourcePackageName(resid);
        }
    }

    @Override
    public String getResourceTypeName(int resid) throws NotFoundException
    {
        try {
            return super.getResourceTypeName(resid);
        } catch (NotFoundException e) {
            return hostResources.getResourceTypeName(resid);
        }
    }

    @Override
    public String getResourceEntryName(int resid) throws NotFoundException
    {
        try {
            return super.getResourceEntryName(resid);
        } catch (NotFoundException e) {
            return hostResources.getResourceEntryName(resid);
        }
    }

    @Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws XmlPullParserException, IOException
    {
        // Passes straight through; the parser already reads one table.
        super.parseBundleExtras(parser, outBundle);
    }

    @Override
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException
    {
        super.parseBundleExtra(tagName, attrs, outBundle);
    }

    @Override
    public Movie getMovie(int id) throws NotFoundException
    {
        // Movie data for an id missing from the plugin is decoded from the host's table.
        try {
            return super.getMovie(id);
        } catch (NotFoundException e) {
            return hostResources.getMovie(id);
        }
    }

    @TargetApi(21)
    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException
    {
        try {
            return super.getDrawable(id, theme);
        } catch (NotFoundException e) {
            // The host call gets a null theme, not the caller's, so theme attributes in a host
            // drawable are not resolved against that theme.
            return hostResources.getDrawable(id, null);
        }
    }

    @TargetApi(23)
    @Override
    public int getColor(int id, Theme theme) throws NotFoundException
    {
        try {
            return super.getColor(id, theme);
        } catch (NotFoundException e) {
            // As with drawables, a host color is resolved without the caller's theme.
            return hostResources.getColor(id, null);
        }
    }

    @TargetApi(23)
    @Override
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException
    {
        try {
            return super.getColorStateList(id, theme);
        } catch (NotFoundException e) {
            // A host color state list is likewise built with a null theme.
            return hostResources.getColorStateList(id, null);
        }
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException
    {
        try {
            return super.getDrawable(id);
        } catch (NotFoundException e) {
            return hostResources.getDrawable(id);
        }
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException
    {
        try {
            return super.getDrawableForDensity(id, density);
        } catch (NotFoundException e) {
            // density picks the density bucket on whichever side answers; the value passes
            // unchanged to the host.
            return hostResources.getDrawableForDensity(id, density);
        }
    }

    @TargetApi(21)
    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme)
    {
        try {
            return super.getDrawableForDensity(id, density, theme);
        } catch (NotFoundException e) {
            // The theme is dropped on the host side, as in getDrawable with a theme.
            return hostResources.getDrawableForDensity(id, density, null);
        }
    }

    @Override
    public int getColor(int id) throws NotFoundException
    {
        try {
            return super.getColor(id);
        } catch (NotFoundException e) {
            return hostResources.getColor(id);
        }
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException
    {
        try {
            return super.getColorStateList(id);
        } catch (NotFoundException e) {
            return hostResources.getColorStateList(id);
        }
    }

    @Override
    public boolean getBoolean(int id) throws NotFoundException
    {
        try {
            return super.getBoolean(id);
        } catch (NotFoundException e) {
            return hostResources.getBoolean(id);
        }
    }

    @Override
    public int getInteger(int id) throws NotFoundException
    {
        try {
            return super.getInteger(id);
        } catch (NotFoundException e) {
            return hostResources.getInteger(id);
        }
    }

    @Override
    public float getDimension(int id) throws NotFoundException
    {
        try {
            return super.getDimension(id);
        } catch (NotFoundException e) {
            return hostResources.getDimension(id);
        }
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException
    {
        try {
            return super.getDimensionPixelOffset(id);
        } catch (NotFoundException e) {
            return hostResources.getDimensionPixelOffset(id);
        }
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException
    {
        try {
            return super.getDimensionPixelSize(id);
        } catch (NotFoundException e) {
            return hostResources.getDimensionPixelSize(id);
        }
    }

    @Override
    public float getFraction(int id, int base, int pbase)
    {
        try {
            // base and pbase scale the stored fraction, e.g. 50% with base 200 gives 100, and they
            // pass unchanged to the host.
            return super.getFraction(id, base, pbase);
        } catch (NotFoundException e) {
            return hostResources.getFraction(id, base, pbase);
        }
    }

    @Override
    public int[] getIntArray(int id) throws NotFoundException
    {
        try {
            return super.getIntArray(id);
        } catch (NotFoundException e) {
            return hostResources.getIntArray(id);
        }
    }

    @Override
    public TypedArray obtainTypedArray(int id) throws NotFoundException
    {
        try {
            // The returned array belongs to whichever Resources answered it.
            return super.obtainTypedArray(id);
        } catch (NotFoundException e) {
            return hostResources.obtainTypedArray(id);
        }
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException
    {
        try {
            return super.getStringArray(id);
        } catch (NotFoundException e) {
            return hostResources.getStringArray(id);
        }
    }

    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException
    {
        try {
            return super.getTextArray(id);
        } catch (NotFoundException e) {
            return hostResources.getTextArray(id);
        }
    }

    @Override
    public XmlResourceParser getAnimation(int id) throws NotFoundException
    {
        try {
            return super.getAnimation(id);
        } catch (NotFoundException e) {
            return hostResources.getAnimation(id);
        }
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException
    {
        try {
            // quantity picks the plural form by the answering side's locale; the format arguments
            // pass to the host unchanged.
            return super.getQuantityString(id, quantity, formatArgs);
        } catch (NotFoundException e) {
            return hostResources.getQuantityString(id, quantity, formatArgs);
        }
    }

    @Override
    public String getQuantityString(int id, int quantity) throws NotFoundException
    {
        try {
            return super.getQuantityString(id, quantity);
        } catch (NotFoundException e) {
            return hostResources.getQuantityString(id, quantity);
        }
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException
    {
        try {
            return super.getQuantityText(id, quantity);
        } catch (NotFoundException e) {
            return hostResources.getQuantityText(id, quantity);
        }
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException
    {
        try {
            // A layout missing from the plugin is parsed from the host's table.
            return super.getLayout(id);
        } catch (NotFoundException e) {
            return hostResources.getLayout(id);
        }
    }

    @Override
    public String getString(int id) throws NotFoundException
    {
        try {
            return super.getString(id);
        } catch (NotFoundException e) {
            return hostResources.getString(id);
        }
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException
    {
        try {
            return super.getString(id, formatArgs);
        } catch (NotFoundException e) {
            return hostResources.getString(id, formatArgs);
        }
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException
    {
        try {
            return super.getText(id);
        } catch (NotFoundException e) {
            return hostResources.getText(id);
        }
    }

    @Override
    public CharSequence getText(int id, CharSequence def)
    {
        // A null default on the plugin side makes null mean "not in the plugin"; the host then
        // gets the caller's default, so def comes back only when neither table has the id.
        CharSequence text = super.getText(id, null);
        return text != null ? text : hostResources.getText(id, def);
    }

    @Override
    public XmlResourceParser getXml(int id) throws NotFoundException
    {
        try {
            return super.getXml(id);
        } catch (NotFoundException e) {
            return hostResources.getXml(id);
        }
    }

    @Override
    public InputStream openRawResource(int id) throws NotFoundException
    {
        try {
            return super.openRawResource(id);
        } catch (NotFoundException e) {
            return hostResources.openRawResource(id);
        }
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException
    {
        try {
            return super.openRawResourceFd(id);
        } catch (NotFoundException e) {
            return hostResources.openRawResourceFd(id);
        }
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException
    {
        try {
            // outValue is filled by whichever side succeeds; if both fail, the host's
            // NotFoundException reaches the caller.
            super.getValue(id, outValue, resolveRefs);
        } catch (NotFoundException e) {
            hostResources.getValue(id, outValue, resolveRefs);
        }
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException
    {
        try {
            // The name form is resolved by the plugin table first and by the host's only when that
            // throws.
            super.getValue(name, outValue, resolveRefs);
        } catch (NotFoundException e) {
            hostResources.getValue(name, outValue, resolveRefs);
        }
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException
    {
        try {
            super.getValueForDensity(id, density, outValue, resolveRefs);
        } catch (NotFoundException e) {
            hostResources.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs)
    {
        // Attributes are read through the plugin table only, without a host fallback.
        return super.obtainAttributes(set, attrs);
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics)
    {
        // Only the plugin side is reconfigured; hostResources keeps its own configuration.
        super.updateConfiguration(config, metrics);
    }

    @Override
    public DisplayMetrics getDisplayMetrics()
    {
        // These are the plugin side's values, set at construction from the base context's metrics
        // and configuration.
        return super.getDisplayMetrics();
    }

    @Override
    public Configuration getConfiguration()
    {
        return super.getConfiguration();
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException
    {
        try {
            // value is filled by whichever side opens the stream.
            return super.openRawResource(id, value);
        } catch (NotFoundException e) {
            return hostResources.openRawResource(id, value);
        }
    }
}
