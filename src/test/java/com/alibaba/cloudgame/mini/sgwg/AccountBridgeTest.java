/*
 * Tests the account commands the cloud game sends after a login, through the local debug broadcast
 * channel. A local account server is started once for the class. The test logs in through
 * DebugChannel, sends enterPlatform and enterRealNameRegister and checks which SDK screen each one
 * starts. It then sends logout and exit and waits for their success replies.
 */
package com.alibaba.cloudgame.mini.sgwg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zensatra.sdk.activity.BindIdentityActivity;
import com.zensatra.sdk.activity.UserCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountServer;

/**
 * The account commands after a login: the user centre (QuickSDK function 102) and real-name binding
 * (105) through ExtendAdapter, then logout and exit, whose results go back to the cloud game.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {

    @BeforeClass
    public static void startAccountServer() throws Exception {
        AccountServer.start();
    }

    @Test
    public void platformAndRealNameOpenTheSdkScreensThenLogoutAndExitAnswer() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        DebugChannel channel = new DebugChannel();
        channel.logIn(game);

        channel.send("{\"remoteKey\":\"enterPlatform\"}");
        // Runs the main looper until the game screen starts another activity, which must be the
        // user centre.
        Intent shown = DebugChannel.awaitStarted(game);
        assertEquals(UserCenterActivity.class.getName(), shown.getComponent().getClassName());

        channel.send("{\"remoteKey\":\"enterRealNameRegister\"}");
        shown = DebugChannel.awaitStarted(game);
        assertEquals(BindIdentityActivity.class.getName(), shown.getComponent().getClassName());

        channel.send("{\"remoteKey\":\"logout\"}");
        // Replies arrive on the up broadcast; await fails after its timeout if no logoutSuccess
        // comes, and exit is sent only after that.
        channel.await("logoutSuccess");
        channel.send("{\"remoteKey\":\"exit\"}");
        channel.await("exitSuccess");
    }
}
