/*
 * Logs in through a DebugChannel, then sends the same order twice with different amounts to cover
 * both payment outcomes. A refused amount answers payFailed at once. A valid one opens
 * PayActivity, and its close button yields payCancel. The expected error text is looked up by
 * resource name, so the test follows whatever the app's strings hold.
 */
package com.alibaba.cloudgame.mini.sgwg;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zensatra.sdk.activity.PayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountServer;

/** A remote payment message reaches the SDK's payment screen through QuickSDK and PayAdapter; its result goes back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBridgeTest {
    /**
     * Order message without its amount value: each send appends the value and the closing brace,
     * so appending "6" in quotes and a brace ends the JSON with "amount":"6"}.
     */
    private static final String ORDER = "{\"remoteKey\":\"payment\",\"serverID\":\"3\",\"serverName\":\"s3\","
            + "\"gameRoleName\":\"hero\",\"gameRoleID\":\"77\",\"gameRoleLevel\":\"10\",\"vipLevel\":\"1\","
            + "\"gameRoleBalance\":\"0\",\"partyName\":\"\",\"cpOrderID\":\"cp-1\",\"goodsName\":\"60 gems\","
            + "\"count\":\"1\",\"goodsID\":\"gems60\",\"extrasParams\":\"x1\",\"amount\":";

    @BeforeClass
    public static void startAccountServer() throws Exception {
        AccountServer.start();
    }

    @Test
    public void paymentOpensThePayScreenAndItsCancelAnswersPayCancel() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        DebugChannel channel = new DebugChannel();
        // The payment requests are sent only after a completed login.
        channel.logIn(game);
        DebugChannel.takeAMoment();

        // An amount under 1 the SDK refuses at once: payFailed carries its message as errMsg.
        channel.send(ORDER + "\"0.5\"}");
        JSONObject failed = channel.await("payFailed");
        assertEquals("cp-1", failed.getString("cpOrderId"));
        assertEquals("", failed.getString("extraParam"));
        assertEquals(text(game, "jzyx_recharge_amount_error_incorrect"), failed.getString("errMsg"));
        DebugChannel.takeAMoment();

        channel.send(ORDER + "\"6\"}");
        Intent shown = DebugChannel.awaitStarted(game);
        assertEquals(PayActivity.class.getName(), shown.getComponent().getClassName());
        // Robolectric records a started intent without launching it, so the test builds
        // PayActivity itself from that intent before tapping its close view.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shown).setup().get();
        DebugChannel.tap(pay, "jzyx_window_close");

        JSONObject cancelled = channel.await("payCancel");
        assertEquals("cp-1", cancelled.getString("cpOrderId"));
        assertEquals("", cancelled.getString("orderId"));
    }

    /**
     * Resolves a string resource by name at run time; an unknown name gives id 0, and getString
     * then throws Resources.NotFoundException.
     */
    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
