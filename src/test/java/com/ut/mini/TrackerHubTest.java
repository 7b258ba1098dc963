/*
 * Tests TrackerHub after starting it through the engine's SDK controller, with a RecordingListener
 * on TrackerListenerManager capturing what the tracker dispatches. The first test sends a custom
 * event and a page appear/update/disappear and checks the event ids and fields of the records. The
 * second pushes "trackerListener" remote config through ConfigManager under "utap_system" to close
 * and reopen the listener by its key. Each test removes its listener in finally, and the config
 * test also resets the config to an empty object, since both managers are reached through
 * getInstance and outlive a single test.
 */
package com.ut.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.analytics.core.config.ConfigManager;
import com.alibaba.cloudgame.CloudGameEngine;
import com.alibaba.motu.crashreporter.CatcherManager;
import com.ut.mini.module.trackerlistener.TrackerListenerAdapter;
import com.ut.mini.module.trackerlistener.TrackerListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerHubTest {

    static class RecordingListener extends TrackerListenerAdapter {
        /**
         * Records may arrive from another thread, such as the boot-time event, so this list is
         * synchronized.
         */
        final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        final List<Object> appeared = new ArrayList<Object>();

        @Override
        public String getListenerKey() {
            // "recorder" is the key that the remote config's open and close lists name.
            return "recorder";
        }

        @Override
        public void dispatchRecord(String func, String page, String keyCode, String arg1, Map<String, String> args) {
            records.add(args);
        }

        @Override
        public void dispatchEvent(ParamBlocklist blocklist, Object item) {
            appeared.add(item);
        }

        /** The last record whose key holds value (the boot-time event may come in at any time). */
        Map<String, String> last(String key, String value) {
            Map<String, String> found = null;
            // A copy is iterated so that concurrent adds cannot disturb the loop, and a later
            // match replaces an earlier one.
            for (Map<String, String> record : new ArrayList<Map<String, String>>(records)) {
                if (value.equals(record.get(key))) {
                    found = record;
                }
            }
            return found;
        }
    }

    /** MiniGameServiceImpl.start hands the engine the launch map, which holds appVersion. */
    private static void startAsTheEngineDoes() {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("appVersion", "3.1.0");
        // The crash reporter setup with the launch map is what starts the tracker and the crash
        // catcher for these tests.
        CloudGameEngine.getSdkController().setupCrashReporter(RuntimeEnvironment.getApplication(), extras);
    }

    private static void pushRemoteConfig(String key, String value) {
        Map<String, String> values = new HashMap<String, String>();
        values.put(key, value);
        ConfigManager.getInstance().onUpdate("utap_system", values);
    }

    @Test
    public void initTracksEventsAndPagesToTheListeners() {
        startAsTheEngineDoes();
        TrackerHub hub = TrackerHub.getInstance();
        assertNotNull(hub.getTracker());
        assertEquals("YOUR_MOTU_APP_KEY", hub.getRequestAuthentication().getAppKey());
        // the same start enabled the crash reporter: its catcher is the default handler
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CatcherManager);

        RecordingListener listener = new RecordingListener();
        TrackerListenerManager.getInstance().addListener(listener);
        try {
            hub.getTracker().send(new EventMessage.Builder("Play").setProperty("level", "3").build());
            Map<String, String> event = listener.last("ARG1", "Play");
            // A custom event comes through with EVENTID 19999, its name in ARG1 and each property
            // under its own key.
            assertEquals("19999", event.get("EVENTID"));
            assertEquals("Play", event.get("ARG1"));
            assertEquals("3", event.get("level"));

            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            Activity activity = controller.get();
            // pageAppear hands the activity to dispatchEvent, and the page record with the updated
            // name is only dispatched on pageDisappear.
            hub.getTracker().pageAppear(activity);
            hub.getTracker().updatePageName(activity, "Page_Game");
            assertEquals(activity, listener.appeared.get(0));
            hub.getTracker().pageDisappear(activity);
            Map<String, String> page = listener.last("PAGE", "Page_Game");
            // A page record carries EVENTID 2001 along with an ARG3 value and a utpvid.
            assertEquals("2001", page.get("EVENTID"));
            assertEquals("Page_Game", page.get("PAGE"));
            assertNotNull(page.get("ARG3"));
            assertNotNull(page.get("utpvid"));
            controller.pause().stop().destroy();
        } finally {
            TrackerListenerManager.getInstance().removeListener(listener);
        }
    }

    @Test
    public void remoteConfigClosesAndReopensAListener() {
        startAsTheEngineDoes();
        RecordingListener listener = new RecordingListener();
        TrackerListenerManager.getInstance().addListener(listener);
        try {
            // The close list names this listener, so its page record never arrives.
            pushRemoteConfig("trackerListener", "{\"close\":[\"recorder\"]}");
            TrackerHub.getInstance().trackPage("Page_Closed", null);
            assertNull(listener.last("PAGE", "Page_Closed"));

            // A listener named in the open list receives records even when "other" is "close", and
            // trackPage's second argument arrives as ARG1.
            pushRemoteConfig("trackerListener", "{\"open\":[\"recorder\"],\"other\":\"close\"}");
            TrackerHub.getInstance().trackPage("Page_Open", "from_menu");
            assertEquals("from_menu", listener.last("PAGE", "Page_Open").get("ARG1"));

            // Without an open entry, "other":"close" also closes this listener, since no list
            // names it.
            pushRemoteConfig("trackerListener", "{\"other\":\"close\"}");
            TrackerHub.getInstance().trackPage("Page_Other", null);
            assertNull(listener.last("PAGE", "Page_Other"));
        } finally {
            // Pushing an empty object clears the listener settings for later tests.
            pushRemoteConfig("trackerListener", "{}");
            TrackerListenerManager.getInstance().removeListener(listener);
        }
    }
}
