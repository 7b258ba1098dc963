/*
 * Covers recharge. An order map sent through JZYXSDK.recharge opens PayActivity, whose submit
 * creates an order on AccountServer and reports a JZYX_PAYRESULT_ result to the game listener.
 * Alipay is left unpaid by default and made to report paid by a shadow. WeChat needs its app
 * unless the H5 pay type is set. Orders below 1, or without a server, are refused before any
 * screen opens. openPay logs in a guest and opens the pay screen, and orderOf finds the server's
 * record by the game's order number.
 */
package com.zensatra.sdk.service;

import static com.zensatra.sdk.SdkTestSupport.click;
import static com.zensatra.sdk.SdkTestSupport.next;
import static com.zensatra.sdk.SdkTestSupport.text;
import static com.zensatra.sdk.SdkTestSupport.toast;
import static com.zensatra.sdk.SdkTestSupport.view;
import static com.zensatra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zensatra.sdk.SdkTestSupport;
import com.zensatra.sdk.activity.PayActivity;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeTest {

    /**
     * Logs in a guest by quick login, then sends an order with the given amount. Amounts under 1
     * open no screen, so null is returned; for example, "0.5" parses to 0.5. Otherwise it waits
     * for PayActivity and checks that it shows "¥ " plus the amount, as in "¥ 6".
     */
    private PayActivity openPay(SdkTestSupport t, String cpOrder, String amount) throws Exception {
        JZYXSDK.getInstance().quickLogin(t.listener);
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        Map<String, String> order = new HashMap<>();
        order.put("title", "60 gems");
        order.put("amount", amount);
        order.put("cp_order", cpOrder);
        // Sent as "serverId"; the server's record holds it as "server".
        order.put("serverId", "3");
        order.put("ext1", "a");
        order.put("ext2", "b");
        order.put("ext3", "c");
        JZYXSDK.getInstance().recharge(order, t.listener);
        if (Float.parseFloat(amount) < 1) return null;
        PayActivity pay = SdkTestSupport.waitForNext(PayActivity.class);
        assertEquals("¥ " + amount, ((TextView) view(pay, "jzyx_pay_amount_id")).getText().toString());
        return pay;
    }

    /**
     * Scans the server's orders for the matching cp_order and returns null when none exists yet,
     * which the H5 test polls on.
     */
    private Map<String, String> orderOf(String cpOrder) {
        for (Map<String, String> o : AccountServer.orders().values()) if (cpOrder.equals(o.get("cp_order"))) return o;
        return null;
    }

    @Test
    public void alipayOrderIsCreatedAndLeftUnpaid() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        String cp = "cp" + System.nanoTime();
        PayActivity pay = openPay(t, cp, "6");
        click(pay, "jzyx_pay_submit");
        // Without a paid answer from Alipay, the SDK reports cancel with the cancel string
        // resource.
        assertEquals("JZYX_PAYRESULT_CANCEL " + text("jzyx_recharge_cancel"), t.waitForResult("JZYX_PAYRESULT"));
        Map<String, String> order = orderOf(cp);
        assertEquals("alipay", order.get("channel"));
        assertEquals("unpaid", order.get("status"));
        // The extras and server id sent with the order reach the server's record.
        assertEquals("a b c", order.get("ext1") + " " + order.get("ext2") + " " + order.get("ext3"));
        assertEquals("3", order.get("server"));
    }

    /** Alipay answering paid: only the tests make it so. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Replaces PayTask.pay in the tests that list this shadow; its fixed result string is what
         * the SDK reads as paid.
         */
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return "resultStatus={9000};memo={};result={}";
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidAlipayOrderReportsItsOrderNumber() throws Exception {
        // The shadow applies only because this test lists it and has Robolectric instrument the
        // Alipay package, which it leaves unshadowed by default.
        SdkTestSupport t = SdkTestSupport.start();
        String cp = "cp" + System.nanoTime();
        PayActivity pay = openPay(t, cp, "12");
        click(pay, "jzyx_pay_submit");
        String result = t.waitForResult("JZYX_PAYRESULT");
        // Success carries the server's order number, which starts with "SO", and finishes the pay
        // screen.
        assertTrue(result, result.startsWith("JZYX_PAYRESULT_SUCCESS SO"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weixinNeedsTheAppOrGoesThroughTheH5Page() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        String cp = "cp" + System.nanoTime();
        PayActivity pay = openPay(t, cp, "6");
        click(pay, "jzyx_pay_weixin");
        click(pay, "jzyx_pay_submit");
        // With no WeChat app installed, the default pay type refuses at once with a toast.
        assertEquals("您没有安装微信客户端，请选择其他支付方式", toast());

        // After switching to the H5 type, the same submit creates a "wx" order and finishes the
        // screen; both are polled.
        JZYXSDK.getInstance().setWeixinPayType("h5");
        click(pay, "jzyx_pay_submit");
        waitFor(() -> orderOf(cp) != null && pay.isFinishing());
        assertEquals("wx", orderOf(cp).get("channel"));
        FrameLayout decor = (FrameLayout) pay.getWindow().getDecorView();
        // The H5 page is the WebView added last to the window's decor view, loading the server's
        // pay page with the new order number.
        WebView web = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("http://127.0.0.1:\\d+/app/h5/pay\\?order_no=SO\\d+"));

        // WeChat's pay answer (here: left unpaid) reaches the game through WXPayEntryActivity
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // The pay entry activity passes a user-cancel answer on as the cancel result and finishes
        // itself.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertEquals("JZYX_PAYRESULT_CANCEL " + text("jzyx_recharge_cancel"), t.waitForResult("JZYX_PAYRESULT"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void amountBelowOneIsRefused() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        openPay(t, "cp-small", "0.5");
        // 0.5 is refused with the amount error, and no pay screen opens.
        assertEquals("JZYX_PAYRESULT_FAIL " + text("jzyx_recharge_amount_error_incorrect"), t.waitForResult("JZYX_PAYRESULT"));

        // so is an order without its server
        Map<String, String> order = new HashMap<>();
        order.put("title", "60 gems");
        order.put("amount", "6");
        order.put("cp_order", "cp-no-server");
        // Without "serverId", the order fails the blank-parameter check instead.
        JZYXSDK.getInstance().recharge(order, t.listener);
        assertEquals("JZYX_PAYRESULT_FAIL " + text("jzyx_recharge_params_error_blank"), t.waitForResult("JZYX_PAYRESULT"));
    }
}
