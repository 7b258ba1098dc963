package com.calbetra.agileplugin.proxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;

import com.calbetra.agileplugin.utils.NativeStrings;

/**
 * Static native entry points that mirror Activity callbacks, each taking the target activity as
 * its first argument.
 */
public class ActivityImpl {
    private static final String TAG;

    static {
        // The library must be loaded before any native method here is called. Loading it again in
        // other classes of the same class loader has no further effect.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.Bb("ActivityImpl");
    }

    public static native void onCreate(Activity activity, Bundle bundle);

    public static native void onNewIntent(Activity activity, Intent intent);

    public static native void onDestroy(Activity activity);

    public static native void onPause(Activity activity);

    public static native void onRestart(Activity activity);

    public static native void onResume(Activity activity);

    public static native void onStart(Activity activity);

    public static native void onStop(Activity activity);

    public static native void onApplyThemeResource(Activity activity, Resources.Theme theme, int resid, boolean first);

    public static native void onPostCreate(Activity activity, Bundle bundle);

    public static native void onPostResume(Activity activity);

    public static native void onSaveInstanceState(Activity activity, Bundle outState);

    @TargetApi(21)
    public static native void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState);

    public static native void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    @TargetApi(21)
    public static native void onPostCreate(Activity activity, Bundle savedInstanceState, PersistableBundle perisatentState);

    public static native void onStateNotSaved(Activity activity);

    public static native void onUserLeaveHint(Activity activity);

    /**
     * The result means the event was consumed, and should be passed back to the platform
     * unchanged.
     */
    public static native boolean dispatchKeyEvent(Activity activity, KeyEvent event);

    public static native void onTitleChanged(Activity activity, CharSequence title, int color);

    public static native void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public static native void onChildTitleChanged(Activity activity, Activity childActivity, CharSequence title);

    /**
     * Both overloads return a Dialog for the given id, matching the platform's two onCreateDialog
     * forms.
     */
    public static native Dialog onCreateDialog(Activity activity, int id, Bundle args);

    public static native Dialog onCreateDialog(Activity activity, int id);

    public static native void onPrepareDialog(Activity activity, int id, Dialog dialog);

    public static native void setThemeResource(Activity activity, int resid);
}
