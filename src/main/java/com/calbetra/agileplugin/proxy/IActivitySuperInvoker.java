/*
 * Implemented by the proxy activity that hosts a plugin activity, so the plugin can reach the
 * framework's own handling of each callback. Every method has the parameters and return type of
 * the Activity method it stands for. Lifecycle calls such as superOnCreate and superOnDestroy have
 * to be made from the plugin's matching callback, because Activity checks that its base lifecycle
 * methods were called.
 */
package com.calbetra.agileplugin.proxy;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Lets a plugin activity call the Activity implementation of a callback on the proxy that hosts
 * it: each superX calls super.X.
 */
public interface IActivitySuperInvoker {
    /**
     * Boolean results mean the event was consumed, as with the matching Activity methods.
     */
    boolean superDispatchTouchEvent(MotionEvent ev);

    boolean superDispatchKeyEvent(KeyEvent event);

    void superOnRestoreInstanceState(Bundle outState);

    void superOnPostCreate(Bundle savedInstanceState);

    void superOnPause();

    void superOnSaveInstanceState(Bundle outState);

    void superOnStart();

    /**
     * Must be called from within the plugin's onCreate; Activity throws SuperNotCalledException
     * when its base onCreate is skipped.
     */
    void superOnCreate(Bundle savedInstanceState);

    void superOnDestroy();

    void superOnStop();

    void superOnRestart();

    void superOnResume();

    void superOnPostResume();

    void superOnAttachFragment(Fragment fragment);

    boolean superDispatchKeyShortcutEvent(KeyEvent event);

    boolean superDispatchTrackballEvent(MotionEvent ev);

    boolean superDispatchGenericMotionEvent(MotionEvent ev);

    boolean superDispatchPopulateAccessibilityEvent(AccessibilityEvent event);

    /**
     * Returns the view Activity's default creates for the tag, or null when it creates none.
     */
    View superOnCreateView(View parent, String name, Context context, AttributeSet attrs);

    void superOnLowMemory();

    /**
     * level is one of the ComponentCallbacks2 TRIM_MEMORY constants.
     */
    void superOnTrimMemory(int level);

    void superOnWindowAttributesChanged(WindowManager.LayoutParams params);

    void superOnConfigurationChanged(Configuration newConfig);

    boolean superOnKeyShortcut(int keyCode, KeyEvent event);

    boolean superOnTouchEvent(MotionEvent event);

    boolean superOnTrackballEvent(MotionEvent event);

    boolean superOnKeyDown(int keyCode, KeyEvent event);

    boolean superOnKeyLongPress(int keyCode, KeyEvent event);

    boolean superOnKeyUp(int keyCode, KeyEvent event);

    boolean superOnKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    /**
     * Activity's default back handling normally finishes the activity.
     */
    void superOnBackPressed();

    boolean superOnGenericMotionEvent(MotionEvent event);
}
