/*
 * Drives the core's prepare gate and its start retries on Robolectric's main looper, counting
 * readyToStartGame callbacks on a recorder listener. setUp starts the app, finishes the page load
 * and registers the recorder. Each test then calls prepareCloudGame and advances virtual time in
 * small steps, so each assertion falls 100 ms before or after a scheduled delay. Start failures
 * are fed in through the PaaS listener service as an onError with code 501010.
 */
package com.alibaba.cloudgame.mini.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The prepare gate (PaaS init and ping, or a forced launch after 3 s) and the retries after
 * 501010. Each launch shows as the stand-in's login success (201010, readyToStartGame).
 */
@RunWith(RobolectricTestRunner.class)
public class PrepareGateTest {

    private Application app;
    /**
     * Registered in setUp after the page load, so it counts only launches that come after it;
     * readyToStart rises by one per launch.
     */
    private final GameEventRoutingTest.Recorder recorder = new GameEventRoutingTest.Recorder();

    @Before
    public void setUp() {
        app = CoreTestSupport.startApp();
        CoreTestSupport.finishPageLoad();
        AcgMiniGameCore.getInstance().addGameEventListener(recorder);
    }

    /**
     * Advances the main looper's virtual clock by this many milliseconds and runs every task that
     * falls due, so delays are tested without real waiting.
     */
    private static void idleMillis(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void launchIsForcedThreeSecondsAfterPaasInitWhenNoPingCame() {
        // Clears the ping flag by reflection so only the 3 s fallback can launch: at 2900 ms there
        // is no launch yet, and at 3100 ms there is exactly one.
        CoreTestSupport.setField(CloudGameManager.getInstance(), "pingDetected", false);
        AcgMiniGameCore.getInstance().prepareCloudGame(app, new AcgGamePrepareParams());
        idleMillis(2900);
        assertEquals(0, recorder.readyToStart);
        idleMillis(200);
        assertEquals(1, recorder.readyToStart);
    }

    @Test
    public void failedStartIsRetriedAfterFiveTenAndFifteenSecondsThenGivenUp() {
        AcgMiniGameCore.getInstance().prepareCloudGame(app, new AcgGamePrepareParams());
        // Idling without advancing time already yields one launch, so in this setup the gate opens
        // without the 3 s fallback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.readyToStart);

        // Trace for i = 1: after a failure, 9900 ms still shows 2 launches, and 200 ms more
        // crosses 10000 ms and shows 3. Each round moves the count from i + 1 to i + 2.
        long[] delays = {5000, 10000, 15000};
        for (int i = 0; i < delays.length; i++) {
            startFailed();
            idleMillis(delays[i] - 100);
            assertEquals(i + 1, recorder.readyToStart);
            idleMillis(200);
            assertEquals(i + 2, recorder.readyToStart);
        }
        // A fourth failure gets no retry: even 30 s later the count stays at 4, the first launch
        // plus three retries.
        startFailed();
        idleMillis(30000);
        assertEquals(4, recorder.readyToStart);
    }

    @Test
    public void stoppingTheGameCancelsAPendingRetry() {
        AcgMiniGameCore.getInstance().prepareCloudGame(app, new AcgGamePrepareParams());
        shadowOf(Looper.getMainLooper()).idle();
        startFailed();
        // Stop comes right after the failure, before its 5 s retry is due.
        AcgMiniGameCore.getInstance().stopCloudGame();
        // A fresh recorder attached after stop, so only a launch fired by the cancelled retry
        // could count here.
        GameEventRoutingTest.Recorder afterStop = new GameEventRoutingTest.Recorder();
        AcgMiniGameCore.getInstance().addGameEventListener(afterStop);
        idleMillis(30000);
        assertEquals(0, afterStop.readyToStart);
    }

    /**
     * Reports a failed start as the PaaS would, with code 501010 under event type 50; idling lets
     * the core schedule its retry.
     */
    private static void startFailed() {
        CloudGameService.getService(CGPaaSListenerProtocol.class).onListener("", "onError", "50", "501010", "");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
