/*
 * Tests the poor-network tip that GameEvent280Manager raises from round-trip reports. setUp resets
 * the manager's toast state by reflection, opens the game screen, clears recorded toasts and moves
 * the system clock a minute forward. Each test feeds round trips as 280/2801030 events through the
 * PaaS listener. It then advances the main looper in virtual time to land just before and just
 * after the 10 s check period.
 */
package com.alibaba.cloudgame.mini.game.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.concurrent.TimeUnit;

/**
 * A round trip above the baseline (150 ms) for the whole check period (10 s) while playing shows
 * the poor-network tip; a good one within the period cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class PoorNetworkToastTest {

    private Application app;

    @Before
    public void setUp() {
        app = CoreTestSupport.startApp();
        // The manager is a singleton that outlives each test, so its last-toast time and scheduled
        // flag are reset to keep one test's tip from blocking the next.
        CoreTestSupport.setField(GameEvent280Manager.getInstance(), "lastToastTime", 0L);
        CoreTestSupport.setField(GameEvent280Manager.getInstance(), "toastScheduled", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        CoreTestSupport.finishPageLoad();
        ShadowToast.reset();
        // A device that has been up for a while: the last tip lies more than a toast period back.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    /**
     * Reports a round trip in milliseconds as event 280, code 2801030, then runs the posted work.
     */
    private static void rtt(String millis) {
        CloudGameService.getService(CGPaaSListenerProtocol.class).onListener("", "onEvent", "280", "2801030", millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void highRoundTripForTheCheckPeriodShowsTheTip() {
        String tip = app.getString(R.string.minigame_automatic_bitrate_tips);
        rtt("400");
        // 9900 ms is just short of the 10 s period, so no tip yet; 200 ms more passes it.
        ShadowLooper.idleMainLooper(9900, TimeUnit.MILLISECONDS);
        assertNotEquals(tip, ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAQualityPickTheTipSuggestsALowerQuality() {
        // Setting a default input mode of 8000 counts as a quality pick, which switches the tip to
        // the specified-bitrate text.
        CloudGameManager.getInstance().setDefaultInputMode(8000);
        rtt("400");
        ShadowLooper.idleMainLooper(10100, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.minigame_specified_bitrate_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodRoundTripWithinThePeriodCancelsTheTip() {
        rtt("400");
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        // 40 ms is under the 150 ms baseline and arrives 5 s into the period. The next 10 s pass
        // the original deadline with no tip.
        rtt("40");
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
        assertNotEquals(app.getString(R.string.minigame_automatic_bitrate_tips), ShadowToast.getTextOfLatestToast());
    }
}
