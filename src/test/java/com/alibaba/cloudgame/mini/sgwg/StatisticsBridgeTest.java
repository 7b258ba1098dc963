/*
 * Checks the statistics requests recorded by the account server. A loginEvent message from the
 * channel must produce a login request carrying the server, user, channel and game ids. Building
 * the game screen a second time must not add a second active request. The sent helper lets
 * background work and the main looper run before it filters the recorded events by method name.
 */
package com.alibaba.cloudgame.mini.sgwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AccountServer;

/** Statistics from the game screen: "active" once per install, and the cloud game's loginEvent with QuickSDK's ids. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsBridgeTest {

    @BeforeClass
    public static void startAccountServer() throws Exception {
        AccountServer.start();
    }

    /**
     * Sleeps 300 ms of real time for the request thread, then advances the main looper 300 ms.
     * Only events that begin with the method followed by "?" are kept, so "login" cannot match a
     * longer name such as "loginEvent".
     */
    private static List<String> sent(String method) throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return AccountServer.events().stream().filter(e -> e.startsWith(method + "?")).collect(Collectors.toList());
    }

    @Test
    public void loginEventCarriesTheChannelIdsAndActiveIsReportedOncePerInstall() throws Exception {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        DebugChannel channel = new DebugChannel();

        channel.send("{\"remoteKey\":\"loginEvent\",\"server_id\":\"3\",\"userid\":\"10001\"}");
        // The loop body is empty because the waiting happens inside sent. Each call sleeps about
        // 300 ms of real time, so the loop gives up after roughly 18 s.
        for (int i = 0; i < 60 && sent("login").isEmpty(); i++) {
            // the statistics request runs on its own thread
        }
        String login = sent("login").get(0);
        assertTrue(login, login.contains("server_id=3") && login.contains("userid=10001")
                && login.contains("channel=1") && login.contains("game_id=24"));
        assertEquals(1, sent("active").size());

        // The game screen again, as after a restart: no second "active".
        game.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, sent("active").size());
    }
}
