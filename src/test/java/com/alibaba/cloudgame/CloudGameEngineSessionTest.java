/*
 * Drives the engine through a game session that starts after a completed SDK init. It covers
 * prepare, start, data to and from the game, input routing, lifecycle calls and listener removal.
 * Each test starts from a reset process and a finished init, and the Recorder holds only events
 * raised after setup. Several tests register an EngineTestSupport fake for a plugin service in
 * ServiceLocator. The fake records each call's name and arguments so the test can read what the
 * engine handed on, and it answers false, 0, "" or null unless given an answer.
 */
package com.alibaba.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.remote.GameCoreStandIn;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGGameCorePrepareObj;
import com.alibaba.cloudgame.service.model.CGGameStartObj;
import com.alibaba.cloudgame.service.model.CGHid;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGGamePadServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeepAliveProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeyboardMouseServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/**
 * A game session after init, with the calls mini's MiniGameServiceImpl makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LoadingShadowWebView.class)
public class CloudGameEngineSessionTest {

    /**
     * Keeps every listener event in arrival order; find returns the first event with a code, so a
     * repeated code reports its earliest occurrence.
     */
    private final EngineTestSupport.Recorder recorder = new EngineTestSupport.Recorder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs leftover main-looper work, then clears the service registry and renews the plugin
        // manager, engine and analytics singletons, so no earlier test's session carries over.
        EngineTestSupport.resetProcess();
        // Added after the reset and before init, so the recorder also hears init's events until
        // they are cleared below.
        CloudGameEngine.addListener(recorder);
        app = RuntimeEnvironment.getApplication();
        CloudGameEngine.getSdkController().initSdk(app, "ak", "sk", "", null);
        // Init waits for page-load callbacks that the shadow WebView posts on the main looper, so
        // the looper must run before any session call.
        EngineTestSupport.idle();
        // Dropping init's events makes each find below see only the session under test.
        recorder.events.clear();
    }

    /**
     * Minimal request with a user, a token and a game id, which are the fields the tests read
     * back.
     */
    private static CGGamePrepareObj prepareObj() {
        CGGamePrepareObj obj = new CGGamePrepareObj();
        obj.userId = "user";
        obj.token = "token";
        obj.mixGameId = "game-1";
        return obj;
    }

    @Test
    public void sessionGoesFromPrepareToStreamAndExchangesGameData() {
        // prepareGame returns the session's sequence id, and the 201010 event must carry that same
        // id as its session.
        String seq = CloudGameEngine.getSdkController().prepareGame(prepareObj());
        assertEquals(seq, recorder.find("201010").session);
        // The session's report info that mini reads back (chain "10").
        Map<String, Object> extraInfo = CloudGameService.getService(CGReportExtraInfoProtocol.class)
                .getReportExtraInfoMap("10");
        assertEquals("user", extraInfo.get("userId"));
        // Right after prepare and before start, the report map holds stage 1.
        assertEquals(1, extraInfo.get("game_stage"));

        // An empty start object is enough; the start event 2701040 is checked straight after the
        // call, with no idling between.
        CloudGameEngine.getSdkController().startGame(app, new CGGameStartObj());
        assertNotNull(recorder.find("2701040"));
        // The running game asks for its init data.
        EngineTestSupport.Event fromGame = recorder.find("403010");
        // Type 40 carries messages from the running game, and the payload is the game's JSON
        // request as a string.
        assertEquals("40", fromGame.type);
        assertEquals("{\"remoteKey\":\"requestInitData\"}", fromGame.message);

        // Bytes sent to the game reach the registered game core, which reports them back as
        // strings, so "hello" returns as one entry.
        CloudGameEngine.getGameController().sendDataToGame("hello".getBytes());
        GameCoreStandIn game = (GameCoreStandIn) CloudGameService.getService(CGGameCoreProtocol.class);
        assertEquals(Collections.singletonList("hello"), game.getReceivedData());
    }

    @Test
    public void prepareHandsTheCoreTheCallersParameters() {
        // Registered after init, so this fake replaces the game core that init set up and records
        // prepare's arguments.
        EngineTestSupport.Fake core = EngineTestSupport.fake(CGGameCoreProtocol.class);
        CGGamePrepareObj obj = prepareObj();
        obj.region = "region-1";
        obj.enableCustomGamePad = true;
        obj.fps = 60;
        // Caller extras pass through to the core; bindAppSuccess is set here only to show that the
        // engine's own value wins.
        obj.extraParams.put("scene", "demo");
        obj.extraParams.put("bindAppSuccess", "caller");

        String seq = CloudGameEngine.getSdkController().prepareGame(obj);

        // The core's prepare gets the session id returned to the caller as its first argument and
        // the built request as its second.
        Object[] args = core.last("prepare");
        assertEquals(seq, args[0]);
        CGGameCorePrepareObj sent = (CGGameCorePrepareObj) args[1];
        assertEquals("game-1", sent.mixGameId);
        assertEquals("region-1", sent.region);
        // A caller request with enableCustomGamePad true arrives with enablePaasSdkGamePad false.
        assertFalse(sent.enablePaasSdkGamePad);
        assertEquals(60, sent.fps);
        assertEquals("demo", sent.extraParams.get("scene"));
        // The keep-alive bind result overrides a caller value under the same key.
        assertEquals(true, sent.extraParams.get("bindAppSuccess"));
    }

    @Test
    public void aLateKeepAliveBindPreparesTheGameItWasFor() {
        // With keep-alive faked, a bind completes only when the test calls its callback, so each
        // prepare waits at the bind step.
        EngineTestSupport.Fake keepAlive = EngineTestSupport.fake(CGKeepAliveProtocol.class);
        EngineTestSupport.Fake core = EngineTestSupport.fake(CGGameCoreProtocol.class);
        CGGamePrepareObj first = prepareObj();
        first.region = "region-1";
        CloudGameEngine.getSdkController().prepareGame(first);
        // The fourth argument of initDefaultAccs is the bind callback for this prepare; holding it
        // lets the test fire the bind late.
        CGKeepAliveProtocol.IBindAccsCallBack firstBind =
                (CGKeepAliveProtocol.IBindAccsCallBack) keepAlive.last("initDefaultAccs")[3];
        // The user retries with another game before the first long connection is bound.
        CGGamePrepareObj second = prepareObj();
        second.mixGameId = "game-2";
        second.region = "region-2";
        CloudGameEngine.getSdkController().prepareGame(second);

        // The first bind completes after the second prepare began, and the core must still get the
        // first request's game and region.
        firstBind.onBindAppSuccess();

        CGGameCorePrepareObj sent = (CGGameCorePrepareObj) core.last("prepare")[1];
        assertEquals("game-1", sent.mixGameId);
        assertEquals("region-1", sent.region);
    }

    @Test
    public void preparingNullCancelsThroughCoreStop() {
        EngineTestSupport.Fake core = EngineTestSupport.fake(CGGameCoreProtocol.class);

        // A null request still yields a session id, which goes to the core's stop, and prepare is
        // never called.
        String seq = CloudGameEngine.getSdkController().prepareGame(null);

        assertEquals(seq, core.last("stop")[0]);
        assertNull(core.last("prepare"));
    }

    @Test
    public void keyInputFollowsHidConfigAndPlayerIndex() {
        // Prepare comes first so that a session exists for input to reach.
        CloudGameEngine.getSdkController().prepareGame(prepareObj());
        EngineTestSupport.Fake gamepad = EngineTestSupport.fake(CGGamePadServerProtocol.class);
        EngineTestSupport.Fake keyboard = EngineTestSupport.fake(CGKeyboardMouseServerProtocol.class);
        CloudGameEngine.InputController input = CloudGameEngine.getInputController();
        KeyEvent buttonA = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        KeyEvent letterA = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);

        // No player index yet: dropped.
        input.defaultKeyDown(KeyEvent.KEYCODE_BUTTON_A, buttonA);
        assertTrue(gamepad.names.isEmpty());

        // With player 0 and the physical HID on, the gamepad key is dispatched with the player
        // index as its second argument.
        input.setPlayerIdx(0);
        input.setHidConfig(CGHid.HID_PHYSICAL.getDesc(), true);
        input.defaultKeyDown(KeyEvent.KEYCODE_BUTTON_A, buttonA);
        assertEquals(0, gamepad.last("dispatchKeyEventGP")[1]);

        // A keyboard key goes nowhere until the keyboard HID is on.
        input.defaultKeyUp(KeyEvent.KEYCODE_A, letterA);
        assertTrue(keyboard.names.isEmpty());
        input.setHidConfig(CGHid.HID_KEYBOARD.getDesc(), true);
        input.defaultKeyUp(KeyEvent.KEYCODE_A, letterA);
        assertEquals(letterA, keyboard.last("dispatchKeyEventKeyboard")[0]);
    }

    @Test
    public void touchGoesToTheMouseFirstAndElseToTheTouchHid() {
        // getHidConfig answers true for any HID, so the touch HID is on; isMousePid first answers
        // false by default.
        EngineTestSupport.Fake core = EngineTestSupport.fake(CGGameCoreProtocol.class);
        core.answers.put("getHidConfig", true);
        EngineTestSupport.Fake mouse = EngineTestSupport.fake(CGKeyboardMouseServerProtocol.class);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);

        // While the mouse does not claim the pointer, the touch goes to the core's touch path and
        // not to the mouse.
        CloudGameEngine.getInputController().defaultTouchEvent(touch);
        assertEquals(touch, core.last("defaultTouchEvent")[0]);
        assertNull(mouse.last("defaultTouchEventMouse"));

        // Once isMousePid answers true, the touch goes only to the mouse, so the core's count of
        // defaultTouchEvent stays at one.
        mouse.answers.put("isMousePid", true);
        CloudGameEngine.getInputController().defaultTouchEvent(touch);
        assertEquals(touch, mouse.last("defaultTouchEventMouse")[0]);
        assertEquals(1, Collections.frequency(core.names, "defaultTouchEvent"));
    }

    @Test
    public void lifecycleCallsReachTheCoreAndStopDropsInput() {
        CloudGameEngine.getSdkController().prepareGame(prepareObj());
        CloudGameEngine.getInputController().setPlayerIdx(0);
        // The core is faked after prepare and after the player index is set, so it records only
        // the lifecycle calls below.
        EngineTestSupport.Fake core = EngineTestSupport.fake(CGGameCoreProtocol.class);
        JSONObject config = new JSONObject();
        config.put("bitrate", 3000);

        CloudGameEngine.getSdkController().pause();
        CloudGameEngine.getGameController().retryConnectServer();
        CloudGameEngine.getGameController().setGamingConfig(config);
        // stop returns the session id, and the core's stop must get that same id.
        String seq = CloudGameEngine.getSdkController().stop();

        assertTrue(core.names.contains("pause"));
        assertTrue(core.names.contains("retryConnectServer"));
        assertEquals(config, core.last("setGamingConfig")[0]);
        assertEquals(seq, core.last("stop")[0]);
        // After stop, a key press reaches no gamepad service, even though a player index was set
        // before stop.
        EngineTestSupport.Fake gamepad = EngineTestSupport.fake(CGGamePadServerProtocol.class);
        CloudGameEngine.getInputController().defaultKeyDown(KeyEvent.KEYCODE_BUTTON_A,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(gamepad.names.isEmpty());
    }

    @Test
    public void aRemovedListenerHearsNoMoreEvents() {
        // Removed before prepare, so neither prepare's 201010 event nor any later event reaches
        // it.
        CloudGameEngine.removeListener(recorder);

        CloudGameEngine.getSdkController().prepareGame(prepareObj());

        assertTrue(recorder.events.isEmpty());
    }
}
