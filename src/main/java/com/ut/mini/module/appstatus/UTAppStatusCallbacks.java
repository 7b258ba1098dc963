package com.ut.mini.module.appstatus;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle events and the app's switches between foreground and background, as
 * UTAppStatusMonitor forwards them.
 */
public interface UTAppStatusCallbacks {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onSwitchForeground();

    void onSwitchBackground();
}
