/*
 * Counts started activities to decide when the app switches between foreground and background, and
 * passes each lifecycle event to the registered callbacks in registration order. A start while not
 * in foreground sends onSwitchForeground. A stop that brings the count to zero sends
 * onSwitchBackground, then schedules a delayed task that calls onInBackground on each
 * ForegroundListener. A later start cancels that pending task. The callback list and the
 * foreground flag are guarded by lock, while cancelling the pending task synchronizes on the
 * instance itself.
 */
package com.ut.mini.module.appstatus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.analytics.utils.AnalyticsExecutors;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class UTAppStatusMonitor {
    private static UTAppStatusMonitor instance = new UTAppStatusMonitor();
    /**
     * Goes up on each start and down on each stop. The background switch happens only when a stop
     * brings it to exactly zero.
     */
    private int                activityCount  = 0;
    /**
     * Set true after the foreground notifications and false after the background ones, both inside
     * lock.
     */
    private boolean            inForeground   = false;

    /**
     * Handle of the delayed in-background notice, kept so that a later start can cancel it.
     */
    private ScheduledFuture<?> notInForegroundFuture = null;

    private List<UTAppStatusCallbacks> appStatusCallbacks = new LinkedList<UTAppStatusCallbacks>();

    private final Object lock = new Object();

    private UTAppStatusMonitor() {
    }

    /**
     * cancel(true) has no effect on a task that has already run, and the field is not cleared
     * afterwards.
     */
    private synchronized void cancelPendingTask() {
        if (notInForegroundFuture != null) {
            notInForegroundFuture.cancel(true);
        }
    }

    public static UTAppStatusMonitor getInstance() {
        return instance;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (lock) {
            // Holds lock for the whole loop, so a registration from another thread waits until
            // every callback has been called.
            for (int i = 0; i < appStatusCallbacks.size(); i++) {
                appStatusCallbacks.get(i).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    public void onActivityDestroyed(Activity activity) {
        synchronized (lock) {
            for (int i = 0; i < appStatusCallbacks.size(); i++) {
                appStatusCallbacks.get(i).onActivityDestroyed(activity);
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        synchronized (lock) {
            for (int i = 0; i < appStatusCallbacks.size(); i++) {
                appStatusCallbacks.get(i).onActivityPaused(activity);
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        synchronized (lock) {
            for (int i = 0; i < appStatusCallbacks.size(); i++) {
                appStatusCallbacks.get(i).onActivityResumed(activity);
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        synchronized (lock) {
            for (int i = 0; i < appStatusCallbacks.size(); i++) {
                appStatusCallbacks.get(i).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    public void onActivityStarted(Activity activity) {
        // Cancelling first stops the in-background notice from firing when the app leaves and
        // returns within the delay.
        cancelPendingTask();
        activityCount++;
        // Example: with count 0 and not in foreground, a start makes the count 1 and sends
        // onSwitchForeground once. A second start sees inForeground true and sends nothing.
        if (!inForeground) {
            synchronized (lock) {
                for (int i = 0; i < appStatusCallbacks.size(); i++) {
                    appStatusCallbacks.get(i).onSwitchForeground();
                }
                this.inForeground = true;
            }
        }
    }

    public void onActivityStopped(Activity activity) {
        activityCount--;
        // With two started activities, one stop leaves the count at 1 and sends nothing.
        if (activityCount == 0) {
            synchronized (lock) {
                for (int i = 0; i < appStatusCallbacks.size(); i++) {
                    appStatusCallbacks.get(i).onSwitchBackground();
                }
                this.inForeground = false;
            }
            // Cancels any earlier notice before the handle is replaced, so an older notice is not
            // left pending beside the new one.
            cancelPendingTask();
            // 延迟 500ms 后通知仍处于后台的监听器
            notInForegroundFuture = AnalyticsExecutors.getInstance().schedule(null, new NotInForegroundRunnable(), 500);
        }
    }

    /**
     * Duplicates are allowed, and each one is notified once per add. LinkedList.remove drops only
     * the first match.
     */
    public void registerAppStatusCallbacks(UTAppStatusCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        synchronized (lock) {
            appStatusCallbacks.add(callbacks);
        }
    }

    public void unregisterAppStatusCallbacks(UTAppStatusCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        synchronized (lock) {
            appStatusCallbacks.remove(callbacks);
        }
    }

    /**
     * Runs on the executor thread and checks each callback's type. Plain UTAppStatusCallbacks get
     * only the switch events, while ForegroundListeners also get onInBackground.
     */
    private class NotInForegroundRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (lock) {
                for (int i = 0; i < appStatusCallbacks.size(); i++) {
                    UTAppStatusCallbacks callbacks = appStatusCallbacks.get(i);
                    if (callbacks instanceof ForegroundListener) {
                        ((ForegroundListener) callbacks).onInBackground();
                    }
                }
            }
        }
    }
}
