/*
 * Checks how the game screen controls a session: a stream that comes up while the app is in the
 * background is paused and then resumed when the screen returns, and finishing the screen ends the
 * session. Each test starts the app and builds MainActivity through Robolectric's controller. It
 * then moves the screen through lifecycle states and reads the outcome from an event recorder, the
 * game-core service and CloudGameManager.
 */
package com.alibaba.cloudgame.mini.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;
import com.alibaba.cloudgame.remote.GameCoreStandIn;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pause, resume and the end of a session, from the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionControlTest {

    @Test
    public void streamUpInBackgroundPausesAndReturningResumesIt() {
        Application app = CoreTestSupport.startApp();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The player leaves while the game loads; the stream comes up in the background.
        screen.pause().stop();
        // Process importance is set to cached before the page load finishes, so the core sees the
        // stream arrive while the app is in the background.
        CoreTestSupport.setProcessImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        CoreTestSupport.finishPageLoad();
        GameEventRoutingTest.Recorder recorder = new GameEventRoutingTest.Recorder();
        AcgMiniGameCore.getInstance().addGameEventListener(recorder);

        // Foreground importance is restored before the screen restarts, then the looper is idled
        // so the posted resume work can run.
        CoreTestSupport.setProcessImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        screen.restart().resume();
        ShadowLooper.idleMainLooper();

        // The recorder must have logged 2301010 by the time the screen is back in front.
        assertTrue(recorder.codes.contains("2301010"));
    }

    @Test
    public void closingTheGameScreenEndsTheSession() {
        CoreTestSupport.startApp();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        CoreTestSupport.finishPageLoad();
        // The screen counts as ready after the page load, so the false result below comes from
        // closing it.
        assertTrue(CloudGameManager.getInstance().isGameScreenReady());

        screen.get().finish();
        screen.pause().stop().destroy();
        // Data sent after the screen is destroyed must not reach the game core, which shows the
        // send path closed with the session.
        byte[] data = "{\"remoteKey\":\"ping\"}".getBytes();
        AcgMiniGameCore.getInstance().sendDataToRemote(data);

        GameCoreStandIn game = (GameCoreStandIn) CloudGameService.getService(CGGameCoreProtocol.class);
        assertFalse(game.getReceivedData().contains(new String(data)));
        assertFalse(CloudGameManager.getInstance().isGameScreenReady());
        assertFalse(CloudGameManager.getInstance().isPaasInitialized());
    }
}
