/*
 * Checks that AppLifecycleMonitor reports foreground and background by counting started activities
 * rather than reacting to each lifecycle event. A listener counts both callbacks in fields while
 * two plain activities are started and stopped through Robolectric. The listener is removed in
 * finally so the singleton monitor keeps no reference to this test.
 */
package com.alibaba.cloudgame.mini.monitor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.cloudgame.mini.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleMonitorTest {

    private int foreground;
    private int background;

    @Test
    public void firstStartedActivityIsForegroundAndLastStoppedIsBackground() {
        CoreTestSupport.startApp();
        AppLifecycleMonitor.AppLifecycleListener listener = new AppLifecycleMonitor.AppLifecycleListener() {
            @Override
            public void onAppForeground() {
                foreground++;
            }

            @Override
            public void onAppBackground() {
                background++;
            }
        };
        AppLifecycleMonitor.getInstance().addListener(listener);
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            // Two activities are started, but only the first start moves the app to the
            // foreground.
            assertEquals(1, foreground);
            first.pause().stop();
            // One activity is still started, so stopping the first gives no background.
            assertEquals(0, background);
            second.pause().stop();
            assertEquals(1, background);
            second.restart();
            // Restarting after the app went to the background counts a second foreground.
            assertEquals(2, foreground);
        } finally {
            AppLifecycleMonitor.getInstance().removeListener(listener);
        }
    }
}
