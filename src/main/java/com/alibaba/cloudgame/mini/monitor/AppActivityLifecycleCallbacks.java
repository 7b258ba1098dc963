package com.alibaba.cloudgame.mini.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities: the first one started tells the monitor the app came to the
 * foreground, the last one stopped that it went to the background.
 */
class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final AppLifecycleMonitor monitor;

    AppActivityLifecycleCallbacks(AppLifecycleMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (monitor.foregroundState++ == 0) {
            monitor.notifyForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (monitor.foregroundState > 0 && --monitor.foregroundState == 0) {
            monitor.notifyBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
