/*
 * Boots the app and MainActivity, follows the cloud game from prepared to playing, and checks game
 * data in both directions. Until finishPageLoad, CloudGameManager is prepared but its game screen
 * is not ready. After it, PaaS is initialized, the screen is ready and the stage is PLAYING. The
 * second test reads what the game sent through the GameEventRoutingTest Recorder, and what the app
 * sent through GameCoreStandIn and the app's broadcast list.
 */
package com.alibaba.cloudgame.mini.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.remote.GameCoreStandIn;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The game screen prepares the cloud game, the core waits for the PaaS init, then the stream is
 * attached to the screen's game view (against the engine's cloud-game stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameLaunchTest {

    @Test
    public void gameScreenStartsTheStreamOncePaasIsUp() {
        CoreTestSupport.startApp();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Five seconds of looper time run any delayed start-up work, yet the screen stays not
        // ready until the page load.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(CloudGameManager.getInstance().isPrepared());
        assertFalse(CloudGameManager.getInstance().isGameScreenReady());

        CoreTestSupport.finishPageLoad();

        assertTrue(CloudGameManager.getInstance().isPaasInitialized());
        assertTrue(CloudGameManager.getInstance().isGameScreenReady());
        assertEquals(GameStage.PLAYING, StateManager.getInstance().getGameStage());
    }

    @Test
    public void gameDataGoesBothWaysAndOutToTheDebugChannel() {
        Application app = CoreTestSupport.startApp();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Reuses the Recorder from GameEventRoutingTest, which is in the same package.
        GameEventRoutingTest.Recorder recorder = new GameEventRoutingTest.Recorder();
        AcgMiniGameCore.getInstance().addGameEventListener(recorder);
        CoreTestSupport.finishPageLoad();
        // The running game asks the app for its init data.
        assertTrue(new String(recorder.remoteData).contains("requestInitData"));

        byte[] data = "{\"remoteKey\":\"ping\"}".getBytes();
        // One send goes two ways: to the game core and out as a broadcast.
        AcgMiniGameCore.getInstance().sendDataToRemote(data);

        GameCoreStandIn game = (GameCoreStandIn) CloudGameService.getService(CGGameCoreProtocol.class);
        assertTrue(game.getReceivedData().contains(new String(data)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the one this send produced. Its action is the package name plus
        // .mini.remotedata.up, and its content extra holds the same bytes.
        Intent up = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName() + ".mini.remotedata.up", up.getAction());
        assertArrayEquals(data, up.getByteArrayExtra("content"));
    }
}
