/*
 * Static entry points that attach or detach the shared lifecycle observer on an Application, and
 * add or remove status listeners on the monitor. Every method ignores a null argument. If
 * registerLifecycle is not called, the observer gets no activity events from that Application.
 */
package com.ut.mini.module.appstatus;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

/** 模块注册 */
public class AppStatusRegistry {

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void registerAppStatusCallbacks(UTAppStatusCallbacks callbacks) {
        if (callbacks != null) {
            UTAppStatusMonitor.getInstance().registerAppStatusCallbacks(callbacks);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void unregisterAppStatusCallbacks(UTAppStatusCallbacks callbacks) {
        if (callbacks != null) {
            UTAppStatusMonitor.getInstance().unregisterAppStatusCallbacks(callbacks);
        }
    }

    /**
     * Removes the same singleton that registerLifecycle added. Listeners stay registered on the
     * monitor afterwards.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void unregisterLifecycle(Application app) {
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(ActivityLifecycleObserver.getInstance());
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void registerLifecycle(Application app) {
        if (app != null) {
            app.registerActivityLifecycleCallbacks(ActivityLifecycleObserver.getInstance());
        }
    }

}
