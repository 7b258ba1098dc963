/*
 * Sends game events into the core by the two routes they arrive on and checks each code's effect.
 * paasEvent calls the PaaS listener with onEvent and then drains the main looper, where the
 * handling runs; the last test sends the same kind of event as a local broadcast. The Recorder
 * registered in setUp catches the IGameEventListener callbacks. StateManager, SharedPreferences,
 * the latest toast and an EventBus subscriber show the other effects.
 */
package com.alibaba.cloudgame.mini.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.eventbus.EventBus;
import com.alibaba.cloudgame.mini.eventbus.events.ServerErrorEvent;
import com.alibaba.cloudgame.mini.game.event.IGameEventListener;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;
import com.alibaba.cloudgame.mini.state.constant.ServerStatus;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Game events arrive as the cloud-game service sends them (its PaaS listener) or as the local
 * broadcast, and each code reaches its handler.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEventRoutingTest {

    private Application app;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        app = CoreTestSupport.startApp();
        AcgMiniGameCore.getInstance().addGameEventListener(recorder);
    }

    /**
     * Service and code are both strings here, e.g. service 40 with code 403010.
     */
    private static void paasEvent(String service, String code, Object message) {
        CloudGameService.getService(CGPaaSListenerProtocol.class).onListener("", "onEvent", service, code, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remoteDataTextReachesListenersAndItsLoginValueIsStored() {
        // spName names the preferences file, loginKey the key and loginValue the value that the
        // handler stores.
        String json = "{\"dataType\":\"1001\",\"spName\":\"game_sp\",\"loginKey\":\"user_userId\",\"loginValue\":\"42\"}";
        paasEvent("40", "403010", json);
        // Listeners get the message's bytes unchanged.
        assertArrayEquals(json.getBytes(), recorder.remoteData);
        assertEquals("42", app.getSharedPreferences("game_sp", Context.MODE_PRIVATE).getString("user_userId", null));
    }

    @Test
    public void eachServiceCodeReachesItsHandler() {
        ServerErrorSubscriber subscriber = new ServerErrorSubscriber();
        EventBus.getInstance().register(subscriber);
        try {
            // Both states start at NORMAL, so each ERROR below comes from the event itself.
            StateManager.getInstance().setServerStatus(ServerStatus.NORMAL);
            StateManager.getInstance().setNetStatus(NetStatus.NORMAL);

            // Code 201010 of service 20 calls readyToStartGame once.
            paasEvent("20", "201010", "");
            assertEquals(1, recorder.readyToStart);

            // Code 2001030 of service 200 sets the server status to ERROR and posts one
            // ServerErrorEvent.
            paasEvent("200", "2001030", "");
            assertEquals(ServerStatus.ERROR, StateManager.getInstance().getServerStatus());
            assertEquals(1, subscriber.count);

            // Code 2201010 of service 220 sets the net status to ERROR.
            paasEvent("220", "2201010", "");
            assertEquals(NetStatus.ERROR, StateManager.getInstance().getNetStatus());

            // Code 701030 shows its message as a toast.
            paasEvent("70", "701030", "queue notice");
            assertEquals("queue notice", ShadowToast.getTextOfLatestToast());
            // Every code also reaches onGameEvent as its string data1.
            assertTrue(recorder.codes.containsAll(Arrays.asList("201010", "2001030", "2201010", "701030")));
        } finally {
            // Unregistered in finally, so the subscriber leaves the shared bus even when an assert
            // fails.
            EventBus.getInstance().unregister(subscriber);
        }
    }

    @Test
    public void localBroadcastEventTakesTheSameRoute() {
        Intent intent = new Intent("ACTION_ACG_GAMEEVENT");
        // The type is an int extra; the code and the message are strings.
        intent.putExtra("EVENT_TYPE", 270);
        intent.putExtra("EVENT_CODE", "2701040");
        intent.putExtra("EVENT_MESSAGE", "stream up");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // LocalBroadcastManager.sendBroadcast delivers through the main looper, so the looper is
        // idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The event sets the stage to PLAYING, marks the game screen ready and calls
        // onGameScreenReady once.
        assertEquals(GameStage.PLAYING, StateManager.getInstance().getGameStage());
        assertTrue(CloudGameManager.getInstance().isGameScreenReady());
        assertEquals(1, recorder.screenReady);
    }

    /**
     * Counts the ServerErrorEvent deliveries it gets from the EventBus.
     */
    public static class ServerErrorSubscriber {
        int count;

        public void onEvent(ServerErrorEvent event) {
            count++;
        }
    }

    /**
     * Also used by CloudGameLaunchTest. Keeps counts, every code in arrival order and the latest
     * remote data, with each call overwriting the last.
     */
    static class Recorder implements IGameEventListener {
        int readyToStart;
        final List<String> codes = new ArrayList<>();
        int screenReady;
        byte[] remoteData;

        @Override
        public void readyToStartGame() {
            readyToStart++;
        }

        @Override
        public void onGameEvent(int eventCode, String data1, Object args) {
            // Stores the string code, not the int eventCode.
            codes.add(data1);
        }

        @Override
        public void onReceiveRemoteData(byte[] bytes) {
            remoteData = bytes;
        }

        @Override
        public void onGameScreenReady() {
            screenReady++;
        }
    }
}
