/*
 * Drives the real game screen under Robolectric, sends a requestInitData message through a
 * DebugChannel, and checks the deviceInfo reply against values the test can compute itself: a
 * non-empty device UID, the platform release, the default locale's country and language, and the
 * configured game name.
 */
package com.alibaba.cloudgame.mini.sgwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountServer;

/** requestInitData from the cloud game answers deviceInfo: statistics ids, device facts and QuickSDK config. */
@RunWith(RobolectricTestRunner.class)
public class InitDataBridgeTest {

    /**
     * Runs once before any test in the class, so the account server is listening before the game
     * screen is built.
     */
    @BeforeClass
    public static void startAccountServer() throws Exception {
        AccountServer.start();
    }

    @Test
    public void requestInitDataAnswersDeviceInfo() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        DebugChannel channel = new DebugChannel();

        channel.send("{\"remoteKey\":\"requestInitData\"}");
        JSONObject reply = channel.await("deviceInfo");

        // The UID differs from run to run, so only its presence is checked.
        assertFalse(reply.getString("deviceUID").isEmpty());
        assertEquals(Build.VERSION.RELEASE, reply.getString("sysVersion"));
        assertEquals(Locale.getDefault().getCountry(), reply.getString("country"));
        assertEquals(Locale.getDefault().getLanguage(), reply.getString("language"));
        // From the channel config the QuickSDK host packs (assets/quicksdk_config.properties).
        assertEquals("Mini Game", reply.getString("quickGameName"));
    }
}
