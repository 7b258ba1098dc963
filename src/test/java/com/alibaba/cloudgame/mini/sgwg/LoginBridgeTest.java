package com.alibaba.cloudgame.mini.sgwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountServer;

/** A remote login message reaches QuickSDK, the channel adapter and the SDK's login screen; the login goes back. */
@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest {

    @BeforeClass
    public static void startAccountServer() throws Exception {
        AccountServer.start();
    }

    @Test
    public void loginOpensTheSdkLoginScreenAndAnswersLoginSuccess() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        DebugChannel channel = new DebugChannel();

        JSONObject reply = channel.logIn(game);

        assertFalse(reply.getString("uid").isEmpty());
        assertFalse(reply.getString("token").isEmpty());
        // The channel gives no user name, so the adapter reports the uid as the name.
        assertEquals(reply.getString("uid"), reply.getString("userName"));
    }
}
