/*
 * Schedules a self-reposting runnable on the given handler.
 */
package com.zensatra.sdk.utils;

import android.os.Handler;

/**
 * Runs a task again and again on a handler, every interval.
 */
public class PollingUtil {

    private final Handler handler;

    public PollingUtil(Handler handler) {
        this.handler = handler;
    }

    public void startPolling(final Runnable runnable, final long interval, boolean runNow) {
        Runnable loop = new Runnable() {
            @Override
            public void run() {
                runnable.run();
                // Reposting after the task means the interval counts from the end of each run; if
                // the task throws, the repost is never reached and polling stops.
                handler.postDelayed(this, interval);
            }
        };
        // This clears every pending callback and message on this handler, not only an earlier
        // loop.
        handler.removeCallbacksAndMessages(null);
        if (runNow) {
            handler.post(loop);
        } else {
            handler.postDelayed(loop, interval);
        }
    }
}
