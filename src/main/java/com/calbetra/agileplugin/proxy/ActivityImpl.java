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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static entry points that mirror Activity callbacks, each taking the target activity as its first
 * argument: they call the activity's own (often protected) callback.
 */
public class ActivityImpl {
    private static final String TAG;

    static {
        TAG = NativeStrings.Bb("ActivityImpl");
    }

    public static void onCreate(Activity activity, Bundle bundle) {
        invoke(activity, "onCreate", new Class<?>[]{Bundle.class}, bundle);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        invoke(activity, "onNewIntent", new Class<?>[]{Intent.class}, intent);
    }

    public static void onDestroy(Activity activity) {
        invoke(activity, "onDestroy", new Class<?>[]{});
    }

    public static void onPause(Activity activity) {
        invoke(activity, "onPause", new Class<?>[]{});
    }

    public static void onRestart(Activity activity) {
        invoke(activity, "onRestart", new Class<?>[]{});
    }

    public static void onResume(Activity activity) {
        invoke(activity, "onResume", new Class<?>[]{});
    }

    public static void onStart(Activity activity) {
        invoke(activity, "onStart", new Class<?>[]{});
    }

    public static void onStop(Activity activity) {
        invoke(activity, "onStop", new Class<?>[]{});
    }

    public static void onApplyThemeResource(Activity activity, Resources.Theme theme, int resid, boolean first) {
        invoke(activity, "onApplyThemeResource", new Class<?>[]{Resources.Theme.class, int.class, boolean.class}, theme, resid, first);
    }

    public static void onPostCreate(Activity activity, Bundle bundle) {
        invoke(activity, "onPostCreate", new Class<?>[]{Bundle.class}, bundle);
    }

    public static void onPostResume(Activity activity) {
        invoke(activity, "onPostResume", new Class<?>[]{});
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        invoke(activity, "onSaveInstanceState", new Class<?>[]{Bundle.class}, outState);
    }

    @TargetApi(21)
    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        invoke(activity, "onRestoreInstanceState", new Class<?>[]{Bundle.class, PersistableBundle.class}, savedInstanceState, persistentState);
    }

    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        invoke(activity, "onRestoreInstanceState", new Class<?>[]{Bundle.class}, savedInstanceState);
    }

    @TargetApi(21)
    public static void onPostCreate(Activity activity, Bundle savedInstanceState, PersistableBundle perisatentState) {
        invoke(activity, "onPostCreate", new Class<?>[]{Bundle.class, PersistableBundle.class}, savedInstanceState, perisatentState);
    }

    public static void onStateNotSaved(Activity activity) {
        invoke(activity, "onStateNotSaved", new Class<?>[]{});
    }

    public static void onUserLeaveHint(Activity activity) {
        invoke(activity, "onUserLeaveHint", new Class<?>[]{});
    }

    /**
     * The result means the event was consumed, and should be passed back to the platform
     * unchanged.
     */
    public static boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        return (Boolean) invoke(activity, "dispatchKeyEvent", new Class<?>[]{KeyEvent.class}, event);
    }

    public static void onTitleChanged(Activity activity, CharSequence title, int color) {
        invoke(activity, "onTitleChanged", new Class<?>[]{CharSequence.class, int.class}, title, color);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        invoke(activity, "onActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public static void onChildTitleChanged(Activity activity, Activity childActivity, CharSequence title) {
        invoke(activity, "onChildTitleChanged", new Class<?>[]{Activity.class, CharSequence.class}, childActivity, title);
    }

    /**
     * Both overloads return a Dialog for the given id, matching the platform's two onCreateDialog
     * forms.
     */
    public static Dialog onCreateDialog(Activity activity, int id, Bundle args) {
        return (Dialog) invoke(activity, "onCreateDialog", new Class<?>[]{int.class, Bundle.class}, id, args);
    }

    public static Dialog onCreateDialog(Activity activity, int id) {
        return (Dialog) invoke(activity, "onCreateDialog", new Class<?>[]{int.class}, id);
    }

    public static void onPrepareDialog(Activity activity, int id, Dialog dialog) {
        invoke(activity, "onPrepareDialog", new Class<?>[]{int.class, Dialog.class}, id, dialog);
    }

    public static void setThemeResource(Activity activity, int resid) {
        activity.setTheme(resid);
    }

    private static Object invoke(Activity activity, String name, Class<?>[] types, Object... args) {
        for (Class<?> clazz = activity.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(activity, args);
            } catch (NoSuchMethodException e) {
                // declared higher up
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("no " + name + " in " + activity.getClass());
    }
}
