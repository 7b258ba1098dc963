/*
 * Checks the SDK core: initialisation reporting to the listener and sending marks to
 * AccountServer, silent guest login, and auto-login with the saved token. It also checks that the
 * start screen opens when no usable token or saved account exists, and that logout clears the
 * user. Results arrive in t.results as the action name, a space and its message, which the tests
 * compare or parse.
 */
package com.zensatra.sdk.core;

import static com.zensatra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zensatra.sdk.SdkTestSupport;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.service.JZUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JZYXSDKTest {

    @Test
    public void initReportsSuccessAndSendsMarks() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        // Initialisation's success is the first result recorded, and the start style defaults to
        // "common".
        assertEquals("JZYX_ACTION_RET_INIT_SUCCESS init_success", t.results.get(0));
        assertEquals("common", JZYXSDK.getInstance().getStartType());
        int before = AccountServer.marks().size();
        // The mark goes out only after time passes on the main looper, so two seconds are run and
        // the new mark is polled for. The count taken beforehand keeps earlier marks out of the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> AccountServer.marks().size() > before);
        assertTrue(AccountServer.marks().get(before).contains("sdk00000"));
    }

    @Test
    public void silentLoginRegistersAGuestAndAutoLoginVerifiesItsToken() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().quickLogin(t.listener);
        // Cuts off the action name and its space to parse the JSON message, whose token must equal
        // the one JZStoreToken saved.
        JSONObject game = new JSONObject(t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS").substring("JZYX_ACTION_RET_LOGIN_SUCCESS ".length()));
        assertTrue(JZUser.isGuester());
        assertEquals(game.getString("token"), new JZStoreToken(t.host).getToken());

        // the next start finds the saved token and account and verifies it with the server
        JZUser.user = null;
        JZYXSDK.getInstance().login(t.listener);
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertEquals(game.getString("uid"), JZUser.getUserId());
    }

    @Test
    public void loginWithoutTokenOrAccountsOpensTheStartScreen() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().login(t.listener);
        StartActivity start = SdkTestSupport.next(StartActivity.class);
        assertTrue(SdkTestSupport.view(start, "jzyx_start_btn_common").isShown());
    }

    @Test
    public void quickLoginWithAValidTokenWhoseAccountIsNoLongerSavedOpensTheStartScreen() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().quickLogin(t.listener);
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        // Deletes the saved account for the stored login code while the token stays valid.
        new JZAccountStore(t.host).delAccount(new JZStoreToken(t.host).getLoginCode());
        JZYXSDK.getInstance().quickLogin(t.listener);
        // Runs the tasks posted to the main looper, so the start screen has been started before
        // next looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        SdkTestSupport.next(StartActivity.class);
    }

    @Test
    public void logoutClearsTheUserAndTellsTheGame() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().quickLogin(t.listener);
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        JZYXSDK.getInstance().logout();
        // Logout reports at once, as the last result; the stored token then counts as expired.
        assertEquals("JZYX_ACTION_RET_LOGOUT_SUCCESS LOGOUT_SUCCESS", t.results.get(t.results.size() - 1));
        assertFalse(JZUser.hasLogin());
        assertFalse(JZUser.isGuester());
        assertTrue(new JZStoreToken(t.host).isExpire());
    }
}
