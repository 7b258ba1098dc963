/*
 * Tests the parsing of the comma-separated launch config and the JSON plan updates of
 * MiniConfigManager. Each test first reruns the app's start.
 */
package com.alibaba.cloudgame.mini.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.cloudgame.mini.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigParsingTest {

    @Before
    public void setUp() {
        CoreTestSupport.startApp();
    }

    @Test
    public void launchConfigTakesAllEightFields() {
        LaunchConfig config = new LaunchConfig();
        // Field order is gameId, appKey, appSecret, userId, playMode, autoBitrate, autoReconnect,
        // bitrate, and here "0" parses as false and "1" as true.
        assertTrue(config.parseConfig("g1,ak,sk,u1,1,0,1,3000"));
        assertEquals("g1", config.gameId);
        assertEquals("ak", config.appKey);
        assertEquals("sk", config.appSecret);
        assertEquals("u1", config.userId);
        assertEquals(1, config.playMode);
        assertFalse(config.autoBitrate);
        assertTrue(config.autoReconnect);
        assertEquals(3000, config.bitrate);
    }

    @Test
    public void launchConfigKeepsDefaultsForOptionalFieldsAndRejectsBadInput() {
        LaunchConfig config = new LaunchConfig();
        // Five fields is the minimum; the missing optional fields keep autoBitrate true,
        // autoReconnect null and bitrate 0.
        assertTrue(config.parseConfig("g1,ak,sk,u1,0"));
        assertTrue(config.autoBitrate);
        assertNull(config.autoReconnect);
        assertEquals(0, config.bitrate);

        LaunchConfig rejected = new LaunchConfig();
        // Rejected in turn: four fields, an empty appKey, playMode 2, a flag that is neither 0 nor
        // 1, and a bitrate that is not a number.
        assertFalse(rejected.parseConfig("g1,ak,sk,u1"));
        assertFalse(rejected.parseConfig("g1,,sk,u1,0"));
        assertFalse(rejected.parseConfig("g1,ak,sk,u1,2"));
        assertFalse(rejected.parseConfig("g1,ak,sk,u1,0,yes"));
        assertFalse(rejected.parseConfig("g1,ak,sk,u1,0,1,1,fast"));
        // No rejected parse leaves a gameId behind, even for inputs whose first field was
        // readable.
        assertNull(rejected.gameId);
    }

    @Test
    public void planConfigUpdatesOnlyTheKeysItCarriesAndTellsListeners() {
        MiniConfigManager manager = MiniConfigManager.getInstance();
        final List<MiniConfig> seen = new ArrayList<>();
        manager.addListener(new MiniConfigManager.ConfigListener() {
            @Override
            public void onConfigInit(MiniConfig config) {
                seen.add(config);
            }
        });
        // JSON keys map to differently named fields: pkgDownloadUrl to downloadFullApkUrl,
        // pkgDownloadDelay to downloadStartDelay, playTimeoutStop to noTouchThreshold,
        // streamDownloadSwitch to supportBweAssign.
        manager.updateFromJson("{\"pkgDownloadUrl\":\"http://127.0.0.1:18080/a.apk\",\"pkgDownloadDelay\":7,"
                + "\"playTimeoutStop\":20,\"streamDownloadSwitch\":true}");
        // This update carries only the delay, so it changes 7 to 9 and leaves the other three
        // values as they were.
        manager.updateFromJson("{\"pkgDownloadDelay\":9}");

        MiniConfig config = manager.getConfig();
        assertEquals("http://127.0.0.1:18080/a.apk", config.downloadFullApkUrl);
        assertEquals(9, config.downloadStartDelay);
        assertEquals(20, config.noTouchThreshold);
        assertTrue(config.supportBweAssign);
        // Each of the two updates tells the listener once, passing the manager's current config
        // object.
        assertEquals(2, seen.size());
        assertSame(config, seen.get(1));
    }
}
