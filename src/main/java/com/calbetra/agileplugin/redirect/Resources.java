/*
 * Static native counterparts of android.content.res.Resources getters: each takes the framework
 * Resources object first, then the id and the other arguments of the framework getter with the
 * same name, and most also declare Resources.NotFoundException. None has a Java body; all are
 * linked from the library loaded in the static initializer. Overloads taking a Theme carry
 * @TargetApi for the API level where the framework added them, which only quiets lint, so a caller
 * still has to check the device's API level before using them.
 */
package com.calbetra.agileplugin.redirect;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * 静态资源加载拦截
 */
public class Resources {
    /**
     * Resources.NotFoundException is unchecked, so these throws clauses document the failure
     * rather than force callers to catch it.
     */
    public native static XmlResourceParser getLayout(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static TypedArray obtainTypedArray(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static int[] getIntArray(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static XmlResourceParser getAnimation(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static ColorStateList getColorStateList(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;
    /**
     * Theme overload, marked for API 23.
     */
    @TargetApi(23)
    public native static ColorStateList getColorStateList(android.content.res.Resources resources,  int id, android.content.res.Resources.Theme theme)  throws android.content.res.Resources.NotFoundException;

    public native static CharSequence getText(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    /**
     * Returns nothing, so the result can only come back through the TypedValue the caller supplies
     * as outValue.
     */
    public native static void getValue(android.content.res.Resources resources, int id, TypedValue outValue, boolean resolveRefs) throws android.content.res.Resources.NotFoundException;

    /**
     * Like getValue, with an extra density argument; the result again comes back only through
     * outValue.
     */
    public native static void getValueForDensity(android.content.res.Resources resources,  int id,  int density,  TypedValue outValue, boolean resolveRefs) throws android.content.res.Resources.NotFoundException;

    public native static Drawable getDrawableForDensity(android.content.res.Resources resources,  int id,  int density) throws android.content.res.Resources.NotFoundException;


    /**
     * Theme overload, marked for API 21, and declared without a throws clause.
     */
    @TargetApi(21)
    public native static Drawable getDrawableForDensity(android.content.res.Resources resources,  int id,  int density,  android.content.res.Resources.Theme theme);

    /**
     * No throws clause here; that changes nothing for callers, since the exception is unchecked.
     */
    public native static float getFraction(android.content.res.Resources resources, int id,  int base,  int pbase);

    /**
     * Overload that also takes a caller-supplied TypedValue; the returned InputStream is the
     * caller's to close.
     */
    public native static InputStream openRawResource(android.content.res.Resources resources, int id, TypedValue value) throws android.content.res.Resources.NotFoundException;

    public native static InputStream openRawResource(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static String getQuantityString(android.content.res.Resources resources, int id, int quantity) throws android.content.res.Resources.NotFoundException;

    /**
     * formatArgs is varargs: getString(res, id) binds to the two-argument overload below, while
     * getString(res, id, 5) passes formatArgs as a one-element array.
     */
    public native static String getString(android.content.res.Resources resources, int id, Object ... formatArgs) throws android.content.res.Resources.NotFoundException;

    public native static Drawable getDrawable(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;
    /**
     * Theme overload, marked for API 21.
     */
    @TargetApi(21)
    public native static Drawable getDrawable(android.content.res.Resources resources, int id, android.content.res.Resources.Theme theme) throws android.content.res.Resources.NotFoundException;

    public native static XmlResourceParser getXml(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static int getDimensionPixelSize(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static String[] getStringArray(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static String getString(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static int getColor(android.content.res.Resources resources,  int id) throws android.content.res.Resources.NotFoundException;
    /**
     * Theme overload, marked for API 23.
     */
    @TargetApi(23)
    public native static int getColor(android.content.res.Resources resources,  int id, android.content.res.Resources.Theme theme) throws android.content.res.Resources.NotFoundException;


    public native static boolean getBoolean(android.content.res.Resources resources,  int id) throws android.content.res.Resources.NotFoundException;

    public native static float getDimension(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static int getInteger(android.content.res.Resources resources,  int id) throws android.content.res.Resources.NotFoundException;

    /**
     * getQuantityString(res, id, 3) binds to the three-int overload above, because Java tries
     * non-varargs methods first; getQuantityString(res, id, 3, 3) lands here with formatArgs
     * holding one element.
     */
    public native static String getQuantityString(android.content.res.Resources resources, int id, int quantity, Object ... formatArgs) throws android.content.res.Resources.NotFoundException;

    public native static CharSequence getQuantityText(android.content.res.Resources resources,  int id,  int quantity) throws android.content.res.Resources.NotFoundException;

    public native static String getResourceEntryName(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    public native static String getResourceName(android.content.res.Resources resources,  int id) throws android.content.res.Resources.NotFoundException;

    public native static String getResourceTypeName(android.content.res.Resources resources,  int id) throws android.content.res.Resources.NotFoundException;

    public native static int getDimensionPixelOffset(android.content.res.Resources resources,  int id) throws android.content.res.Resources.NotFoundException;

    public native static Movie getMovie(android.content.res.Resources resources,  int id) throws android.content.res.Resources.NotFoundException;

    /**
     * The returned AssetFileDescriptor is the caller's to close.
     */
    public native static AssetFileDescriptor openRawResourceFd(android.content.res.Resources resources, int id) throws android.content.res.Resources.NotFoundException;

    private native static android.content.res.Resources getActiveResources(android.content.res.Resources res, int id);

    public native static CharSequence[] getTextArray(android.content.res.Resources resources,  int id) throws android.content.res.Resources.NotFoundException;

    /**
     * Overload taking a def value, declared without a throws clause.
     */
    public native static CharSequence getText(android.content.res.Resources resources, int id, CharSequence def);
    static {
        // Runs once, when the class first initializes, before any native method here can be
        // linked.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }
}
