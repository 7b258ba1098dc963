/*
 * Keeps a process-wide list of foreground/background listeners and passes app lifecycle changes on
 * to them. init registers with the Application an activity lifecycle callback object that was
 * built with this instance, so it can call the package-private notify methods. Those methods walk
 * the listener list in insertion order.
 */
package com.alibaba.cloudgame.mini.monitor;

import android.app.Application;

import androidx.annotation.NonNull;

import com.alibaba.cloudgame.mini.utils.TraceUtils;

import java.util.ArrayList;

public class AppLifecycleMonitor {
    private static final String TAG = "AppLifecycleMonitor";
    public interface AppLifecycleListener {
        void onAppForeground();

        void onAppBackground();
    }

    /**
     * Insertion-ordered; addListener keeps entries distinct by equals, and the notify loops skip
     * any null entry.
     */
    private final ArrayList<AppLifecycleListener> listeners = new ArrayList<>();
    volatile int foregroundState = 0;
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks =
            new AppActivityLifecycleCallbacks(this);

    final void notifyForeground() {
        TraceUtils.e(TAG, "onAppForeground");
        for (AppLifecycleListener listener : listeners) {
            if (listener != null)
                listener.onAppForeground();
        }
    }

    final void notifyBackground() {
        TraceUtils.e(TAG, "onAppBackground");
        for (AppLifecycleListener listener : listeners) {
            if (listener != null)
                listener.onAppBackground();
        }
    }

    private static final class InstanceHolder {
        private static final AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();
    }

    public static AppLifecycleMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    private AppLifecycleMonitor() {
    }

    public void addListener(AppLifecycleListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Null is ignored; removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(AppLifecycleListener listener) {
        if (listener != null)
            listeners.remove(listener);
    }

}
