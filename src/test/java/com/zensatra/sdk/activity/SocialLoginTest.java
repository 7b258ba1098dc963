/*
 * Checks the social logins. For QQ, StartActivity starts the QQ login for a result and the test
 * feeds an authorization back. For WeChat, WXEntryActivity receives an authorization code. One-tap
 * phone login falls back to phone input on this device. The QQ and WeChat paths both end with a
 * login success result, and JZUser then reports the account type.
 */
package com.zensatra.sdk.activity;

import static com.zensatra.sdk.SdkTestSupport.click;
import static com.zensatra.sdk.SdkTestSupport.next;
import static com.zensatra.sdk.SdkTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.zensatra.sdk.SdkTestSupport;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialLoginTest {

    @Test
    public void qqAuthorizationLogsInAQqAccount() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().setQqAppId("1101234567");
        JZYXSDK.getInstance().login(t.listener);
        StartActivity start = next(StartActivity.class);
        click(start, "jzyx_start_btn_qq");
        // Robolectric records the intent started for a result instead of launching it, so the test
        // can read its action and request code.
        ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, asked.intent.getAction());
        assertEquals(11101, asked.requestCode);

        // the QQ app answers with its authorization
        Intent answer = new Intent().putExtra("openid", "OPENID42").putExtra("access_token", "AT42").putExtra("expires_in", "7776000");
        // Returns openid, access token and expiry to the start screen as an OK result; this is how
        // the QQ authorization reaches the SDK here.
        shadowOf(start).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertEquals("qq", JZUser.getType());
        // The openid from the answer is kept as the social open id.
        assertEquals("OPENID42", JZYXSDK.getInstance().getSnsOpenId());
    }

    @Test
    public void weixinAuthorizationCodeLogsInAWeixinAccount() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        // Building the entry activity with an explicit intent and calling onResp directly delivers
        // a WeChat authorization response to the SDK.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is the WeChat SDK's success code; the nanoTime suffix gives each run a
        // distinct authorization code.
        resp.errCode = 0;
        resp.code = "wx-code-" + System.nanoTime();
        entry.onResp(resp);
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertEquals("wx", JZUser.getType());
    }

    @Test
    public void oneTapLoginFallsBackToPhoneInputWithoutACarrier() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().setOneLoginAppId("onelogin-app-id-0001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        JZYXSDK.getInstance().login(t.listener);
        StartActivity start = next(StartActivity.class);
        // With a one-login app id set and the phone-state permission granted, tapping the mobile
        // button finishes the start screen, shows the fallback toast and opens PhoneInputActivity.
        click(start, "jzyx_start_btn_mobile");
        assertTrue(start.isFinishing());
        assertEquals("您的设备或SIM无法一键登录，帮您跳转到账号登录", toast());
        next(PhoneInputActivity.class);
    }
}
