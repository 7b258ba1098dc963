/*
 * Forwards each Activity lifecycle callback, unchanged, to the UTAppStatusMonitor singleton. The
 * monitor fans the callbacks out to its registered listeners and uses start and stop to track
 * foreground state. AppStatusRegistry attaches this observer to an Application and detaches it
 * again.
 */
package com.ut.mini.module.appstatus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly as the only instance. unregisterActivityLifecycleCallbacks removes the exact
     * object that was registered, so both calls must pass this same object.
     */
    private static ActivityLifecycleObserver instance = new ActivityLifecycleObserver();

    /**
     * Private, so getInstance is the only way to obtain the observer.
     */
    private ActivityLifecycleObserver() {
    }

    public static ActivityLifecycleObserver getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        UTAppStatusMonitor.getInstance().onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        UTAppStatusMonitor.getInstance().onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        UTAppStatusMonitor.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        UTAppStatusMonitor.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        UTAppStatusMonitor.getInstance().onActivitySaveInstanceState(activity, outState);
    }

    /**
     * Only start and stop change the monitor's activity count and foreground flag. The other five
     * callbacks are pure fan-out.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        UTAppStatusMonitor.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        UTAppStatusMonitor.getInstance().onActivityStopped(activity);
    }

}
