/*
 * Resets the engine's process state before each test and records engine events. Each test then
 * creates a CGPluginManager and injects by reflection a plugin entry whose name matches no
 * installable plugin. After the queued work runs, the tests check how often the state listener
 * hears of the failure, that the manager is not ready, and which error event the engine reports
 * under the listener key. The second test does the same after destroying a first manager, and also
 * checks that a connectivity receiver is registered again.
 */
package com.alibaba.cloudgame.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.alibaba.cloudgame.CloudGameEngine;
import com.alibaba.cloudgame.EngineTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plugin loading when a plugin the game needs cannot be installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CGPluginManagerTest {

    private final EngineTestSupport.Recorder recorder = new EngineTestSupport.Recorder();
    /**
     * Names passed to onPluginError, one entry per failed attempt, so repeats are counted.
     */
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        EngineTestSupport.resetProcess();
        CloudGameEngine.addListener(recorder);
    }

    private final CGPluginManager.PluginStateListener stateListener = new CGPluginManager.PluginStateListener() {
        @Override
        public void onPluginSuccess(String name) {
        }

        @Override
        public void onPluginError(String name) {
            errors.add(name);
        }
    };

    @Test
    public void aNeededPluginThatFailsTwiceFailsInit() throws Exception {
        CGPluginManager manager = CGPluginManager.create(RuntimeEnvironment.getApplication(), stateListener, "listener-key");
        addMissingPlugin(manager);

        EngineTestSupport.idle();

        // Tried once more, then the whole set fails, once, under the listener key.
        assertEquals(2, errors.size());
        assertFalse(manager.isAllReady());
        // The failure is found by its event code; the session and event name it carries are
        // checked next.
        EngineTestSupport.Event failure = recorder.find("103030");
        assertEquals("listener-key", failure.session);
        assertEquals("onError", failure.eventName);
        // No event with code 301020 may be recorded once the plugin set has failed.
        assertNull(recorder.find("301020"));
    }

    @Test
    public void aManagerCreatedAgainAfterDestroyLoadsPluginsAndWatchesTheNetwork() throws Exception {
        CGPluginManager first = CGPluginManager.create(RuntimeEnvironment.getApplication(), stateListener, "listener-key");
        EngineTestSupport.idle();
        first.destroy();
        CGPluginManager manager = CGPluginManager.create(RuntimeEnvironment.getApplication(), stateListener, "listener-key");
        addMissingPlugin(manager);

        EngineTestSupport.idle();

        assertEquals(2, errors.size());
        // Robolectric's shadow lists the receivers matching the action; an empty list would mean
        // the recreated manager does not listen for connectivity changes.
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(CGPluginManager.CONNECTIVITY_CHANGE_ACTION)).isEmpty());
    }

    /**
     * Reaches the private mPluginDataMap by reflection, so renaming that field makes
     * getDeclaredField throw NoSuchFieldException. The map's type is taken on an unchecked cast.
     */
    private static void addMissingPlugin(CGPluginManager manager) throws Exception {
        CGPluginDataObj missing = new CGPluginDataObj();
        missing.mPluginName = "missing-plugin";
        missing.mPluginInitListener = new CGPluginInitListener(manager, missing, "missing-plugin", "missing-plugin");
        Field map = CGPluginManager.class.getDeclaredField("mPluginDataMap");
        map.setAccessible(true);
        ((Map<String, CGPluginDataObj>) map.get(manager)).put("missing-plugin", missing);
    }
}
