package com.alibaba.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.remote.GameCoreStandIn;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game screen's session, from the app's start through the engine and the cloud-game
 * stand-in to the stream being up, with data going to the game and coming back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingShadowWebView.class)
public class MainActivityGameSessionTest {

    private final EngineTestSupport.Recorder recorder = new EngineTestSupport.Recorder();

    @Before
    public void setUp() {
        // The app has started (MainApplication, as in the manifest); its main looper has not run.
        CloudGameEngine.addListener(recorder);
    }

    @Test
    public void gameScreenRunsTheSessionToStreamUp() {
        Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        EngineTestSupport.idle();

        assertNotNull(recorder.find("103010"));
        assertNotNull(recorder.find("201010"));
        assertNotNull(recorder.find("2701040"));
        assertEquals(GameStage.PLAYING, StateManager.getInstance().getGameStage());

        // The running game asked for init data; the game screen has answered it with its device
        // info, which the game received.
        EngineTestSupport.idle();
        GameCoreStandIn game = (GameCoreStandIn) CloudGameService.getService(CGGameCoreProtocol.class);
        assertEquals(1, game.getReceivedData().size());
        assertEquals("deviceInfo", JSON.parseObject(game.getReceivedData().get(0)).getString("remoteKey"));
    }
}
