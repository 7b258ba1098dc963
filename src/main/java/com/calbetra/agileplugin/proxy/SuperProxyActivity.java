/*
 * Exposes the inherited implementations of Activity lifecycle, input, memory, window and
 * accessibility callbacks through IActivitySuperInvoker. Each method is a single super call that
 * returns that call's result unchanged. Because super is bound statically, superX never re-enters
 * an override of X in this class or a subclass. An override can therefore hand work to an invoker
 * that calls superX back without looping.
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
 * Implements IActivitySuperInvoker: each superX method calls, by name and signature, the Activity
 * callback X of this proxy.
 */
public abstract class SuperProxyActivity extends CompatProxyActivity implements IActivitySuperInvoker {
    @Override
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        // Returns true when the inherited dispatch consumed the touch event.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void superOnRestoreInstanceState(Bundle outState) {
        // The parameter is passed straight through as the state bundle to restore.
        super.onRestoreInstanceState(outState);
    }

    @Override
    public void superOnPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void superOnPause() {
        super.onPause();
    }

    @Override
    public void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void superOnStart() {
        super.onStart();
    }

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        // Activity's lifecycle callbacks such as this one must reach Activity's own
        // implementation, or the framework throws SuperNotCalledException; this call climbs the
        // chain inherited from CompatProxyActivity.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void superOnDestroy() {
        // Same super-call requirement as superOnCreate applies to onDestroy.
        super.onDestroy();
    }

    @Override
    public void superOnStop() {
        super.onStop();
    }

    @Override
    public void superOnRestart() {
        super.onRestart();
    }

    @Override
    public void superOnResume() {
        super.onResume();
    }

    @Override
    public void superOnPostResume() {
        super.onPostResume();
    }

    @Override
    public void superOnAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean superDispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean superDispatchGenericMotionEvent(MotionEvent ev) {
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean superDispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View superOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The inherited implementation may return null, in which case the LayoutInflater creates
        // the view itself.
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void superOnLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void superOnTrimMemory(int level) {
        // level is one of the ComponentCallbacks2 TRIM_MEMORY constants, forwarded unchanged.
        super.onTrimMemory(level);
    }

    @Override
    public void superOnWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean superOnKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean superOnTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the inherited key handling consumed the key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean superOnKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean superOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean superOnKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public void superOnBackPressed() {
        // The inherited handling may finish the activity.
        super.onBackPressed();
    }

    @Override
    public boolean superOnGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

}
