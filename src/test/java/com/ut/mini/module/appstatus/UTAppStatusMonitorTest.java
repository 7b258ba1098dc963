/*
 * Tests how UTAppStatusMonitor tracks foreground and background through AppStatusRegistry, which
 * hooks the application's lifecycle and forwards events to a registered ForegroundListener.
 * Recorder logs each callback by name. Before each test, reflection resets the monitor singleton's
 * activityCount and inForeground fields. One Robolectric activity is driven through its lifecycle
 * while isInForeground and the recorded sequence are checked, including the delayed inBackground
 * notice and its absence after a quick return. Unregistering in finally keeps the recorder and the
 * lifecycle hook out of later tests.
 */
package com.ut.mini.module.appstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UTAppStatusMonitorTest {

    static class Recorder implements ForegroundListener {
        /**
         * The test polls this list while the delayed inBackground notice may be added from another
         * thread.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { events.add("created"); }
        public void onActivityDestroyed(Activity activity) { events.add("destroyed"); }
        public void onActivityPaused(Activity activity) { events.add("paused"); }
        public void onActivityResumed(Activity activity) { events.add("resumed"); }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { events.add("saved"); }
        public void onSwitchForeground() { events.add("foreground"); }
        public void onSwitchBackground() { events.add("background"); }
        public void onInBackground() { events.add("inBackground"); }
    }

    /** Activities other tests left started (in their own apps) would keep the shared count above zero. */
    @Before
    public void forgetOtherTestsActivities() throws Exception {
        UTAppStatusMonitor monitor = UTAppStatusMonitor.getInstance();
        for (String name : new String[] {"activityCount", "inForeground"}) {
            Field field = UTAppStatusMonitor.class.getDeclaredField(name);
            field.setAccessible(true);
            // Int fields are set to 0 and boolean fields to false, which resets activityCount and
            // inForeground in turn.
            field.set(monitor, field.getType() == int.class ? (Object) 0 : (Object) false);
        }
    }

    @Test
    public void followsTheAppBetweenForegroundAndBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStatusRegistry.registerLifecycle(app);
        Recorder recorder = new Recorder();
        AppStatusRegistry.registerAppStatusCallbacks(recorder);
        try {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            // setup runs create, start and resume, so the one started activity counts as
            // foreground.
            assertTrue(UTAppStatusMonitor.getInstance().isInForeground());
            // Stopping the only activity brings the started count back to zero, which means
            // background.
            controller.pause().saveInstanceState(new Bundle()).stop();
            assertFalse(UTAppStatusMonitor.getInstance().isInForeground());
            // The delayed inBackground notice is polled for up to 40 × 50 ms = 2 seconds.
            for (int i = 0; i < 40 && !recorder.events.contains("inBackground"); i++) {
                Thread.sleep(50);
            }
            // created comes before foreground, and background comes on stop, followed later by
            // inBackground.
            assertEquals("[created, foreground, resumed, paused, saved, background, inBackground]",
                    recorder.events.toString());

            // Coming back within the delay cancels the pending background notice.
            recorder.events.clear();
            controller.restart();
            controller.stop();
            controller.restart();
            // The wait gives any pending notice time to arrive, so the missing inBackground is a
            // real absence and not just a late one.
            Thread.sleep(800);
            assertEquals("[foreground, background, foreground]", recorder.events.toString());
            // Stopping and destroying the activity finishes its lifecycle before the callbacks are
            // unregistered.
            controller.stop().destroy();
        } finally {
            AppStatusRegistry.unregisterAppStatusCallbacks(recorder);
            AppStatusRegistry.unregisterLifecycle(app);
        }
    }
}
