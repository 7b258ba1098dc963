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
 * Implements IActivitySuperInvoker entirely with native methods; each superX method matches, by
 * name and signature, the Activity callback X.
 */
public abstract class SuperProxyActivity extends CompatProxyActivity implements IActivitySuperInvoker {
    static {
        // Must be loaded before any super method below is called, so it is tied to class
        // initialisation.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }
    @Override
    public native boolean superDispatchTouchEvent(MotionEvent ev);

    @Override
    public native boolean superDispatchKeyEvent(KeyEvent event);

    @Override
    public native void superOnRestoreInstanceState(Bundle outState);

    @Override
    public native void superOnPostCreate(Bundle savedInstanceState);

    @Override
    public native void superOnPause();

    @Override
    public native void superOnSaveInstanceState(Bundle outState);

    @Override
    public native void superOnStart();

    @Override
    public native void superOnCreate(Bundle savedInstanceState);

    @Override
    public native void superOnDestroy();

    @Override
    public native void superOnStop();

    @Override
    public native void superOnRestart();

    @Override
    public native void superOnResume();

    @Override
    public native void superOnPostResume();

    @Override
    public native void superOnAttachFragment(Fragment fragment);

    @Override
    public native boolean superDispatchKeyShortcutEvent(KeyEvent event);

    @Override
    public native boolean superDispatchTrackballEvent(MotionEvent ev);

    @Override
    public native boolean superDispatchGenericMotionEvent(MotionEvent ev);

    @Override
    public native boolean superDispatchPopulateAccessibilityEvent(AccessibilityEvent event);

    @Override
    public native View superOnCreateView(View parent, String name, Context context, AttributeSet attrs);

    @Override
    public native void superOnLowMemory();

    /**
     * Level takes the ComponentCallbacks2 trim-memory values that the platform passes to
     * onTrimMemory.
     */
    @Override
    public native void superOnTrimMemory(int level);

    @Override
    public native void superOnWindowAttributesChanged(WindowManager.LayoutParams params);

    @Override
    public native void superOnConfigurationChanged(Configuration newConfig);

    @Override
    public native boolean superOnKeyShortcut(int keyCode, KeyEvent event);

    @Override
    public native boolean superOnTouchEvent(MotionEvent event);

    @Override
    public native boolean superOnTrackballEvent(MotionEvent event);

    @Override
    public native boolean superOnKeyDown(int keyCode, KeyEvent event);

    @Override
    public native boolean superOnKeyLongPress(int keyCode, KeyEvent event);

    @Override
    public native boolean superOnKeyUp(int keyCode, KeyEvent event);

    /**
     * RepeatCount is the count of repeated key actions, as given for KeyEvent.ACTION_MULTIPLE.
     */
    @Override
    public native boolean superOnKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    @Override
    public native void superOnBackPressed();

    @Override
    public native boolean superOnGenericMotionEvent(MotionEvent event);

}
