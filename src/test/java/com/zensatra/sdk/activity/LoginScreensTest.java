/*
 * Drives the SDK's login screens end to end under Robolectric, typing into and clicking views
 * looked up by resource name. It asserts on toasts, on the next activity started and on the
 * results the SDK reports to the game listener held by SdkTestSupport. Each test starts the SDK
 * and walks one flow: account registration, SMS registration, the SMS resend countdown, password
 * reset or choosing a saved account. The logged-in login code is then checked against what was
 * registered. Local input checks are asserted right after a click, while anything needing a server
 * reply is awaited with waitFor, waitForNext or waitForResult.
 */
package com.zensatra.sdk.activity;

import static com.zensatra.sdk.SdkTestSupport.click;
import static com.zensatra.sdk.SdkTestSupport.next;
import static com.zensatra.sdk.SdkTestSupport.text;
import static com.zensatra.sdk.SdkTestSupport.toast;
import static com.zensatra.sdk.SdkTestSupport.type;
import static com.zensatra.sdk.SdkTestSupport.view;
import static com.zensatra.sdk.SdkTestSupport.waitFor;
import static com.zensatra.sdk.SdkTestSupport.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensatra.sdk.SdkTestSupport;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreensTest {

    /**
     * Counter added to each generated number, so two calls within the same microsecond still give
     * different phones.
     */
    private static int phones = 0;

    /**
     * Builds an 11-digit number: "139", then the microsecond clock plus the counter, reduced mod
     * 100000000 and zero-padded to 8 digits. For example, a clock of 123456789012 µs with the
     * counter at 0 gives 56789012, so "13956789012". UserCenterTest reuses it.
     */
    static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /**
     * Calls login straight after starting, so with nothing saved the SDK opens StartActivity,
     * which the callers pick up with next.
     */
    private SdkTestSupport openStart() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().login(t.listener);
        return t;
    }

    @Test
    public void registerWithAccountThenLogInWithItsPassword() throws Exception {
        SdkTestSupport t = openStart();
        StartActivity start = next(StartActivity.class);
        click(start, "jzyx_start_btn_common");
        CommonLoginActivity login = next(CommonLoginActivity.class);
        click(login, "jzyx_common_login_reg_common");
        CommonRegActivity reg = next(CommonRegActivity.class);
        // A time-derived suffix gives each run its own account name.
        String account = "user" + (System.nanoTime() % 1000000);
        type(reg, "jzyx_common_reg_account", account);
        type(reg, "jzyx_common_reg_pwd", "abcdef");
        click(reg, "jzyx_phone_next_setup");
        // "abcdef" is letters only, so the password rule toast is already showing when read right
        // after the click; a letters-and-digits password gets past it.
        assertEquals(text("jzyx_pwd_role_invalid"), toast());
        type(reg, "jzyx_common_reg_pwd", "pa55word");
        click(reg, "jzyx_phone_next_setup");
        // With a valid password, the unchecked agreement box is the next thing refused.
        assertEquals(text("jzyx_common_reg_agree"), toast());
        ((CheckBox) view(reg, "jzyx_register_check")).setChecked(true);
        click(reg, "jzyx_phone_next_setup");
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        // Success also finishes the register screen.
        assertTrue(reg.isFinishing());
        assertEquals(account, JZUser.getLoginCode());

        // After logout the same account logs in again from a freshly opened login screen, first
        // with a wrong password and then with the right one.
        JZUser.logout();
        CommonLoginActivity again = SdkTestSupport.open(CommonLoginActivity.class);
        type(again, "jzyx_common_login_input", account);
        type(again, "jzyx_common_pwd_input", "wrong-pass");
        click(again, "jzyx_login_btn_login");
        // The wrong-password reply comes from the server, so the toast is polled rather than read
        // straight after the click.
        waitFor(() -> "账号或密码错误".equals(toast()));
        type(again, "jzyx_common_pwd_input", "pa55word");
        click(again, "jzyx_login_btn_login");
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
    }

    @Test
    public void newPhoneNumberRegistersWithTheSmsCode() throws Exception {
        SdkTestSupport t = openStart();
        click(next(StartActivity.class), "jzyx_start_btn_mobile");
        PhoneInputActivity input = next(PhoneInputActivity.class);
        // Five digits fail the local phone check, whose toast is read at once.
        type(input, "jzyx_phone_input", "12345");
        click(input, "jzyx_phone_next_setup");
        assertEquals(text("jzyx_phone_error_invalid"), toast());
        String phone = newPhone();
        type(input, "jzyx_phone_input", phone);
        click(input, "jzyx_phone_next_setup");
        // Reaching the register screen for a new number takes a server round trip, hence
        // waitForNext.
        PhoneRegActivity reg = waitForNext(PhoneRegActivity.class);
        click(reg, "jzyx_phone_reg_btn_captcha");
        // Waits until the server has issued a code and the sent toast shows; the button then stays
        // disabled while its countdown runs.
        waitFor(() -> AccountServer.issuedCode(phone) != null && toast().equals("验证码已发送"));
        Button resend = (Button) view(reg, "jzyx_phone_reg_btn_captcha");
        assertFalse(resend.isEnabled());
        // Picks a code sure to differ from the one issued: "111111" when the server issued
        // "000000", otherwise "000000".
        type(reg, "jzyx_phone_reg_et_captcha", "000000".equals(AccountServer.issuedCode(phone)) ? "111111" : "000000");
        type(reg, "jzyx_phone_reg_pwd_et", "qwer1234");
        ((CheckBox) view(reg, "jzyx_register_check")).setChecked(true);
        click(reg, "jzyx_phone_reg_and_login_submit");
        waitFor(() -> "验证码错误".equals(toast()));
        // Now types the code the server really issued, which registers and logs in the phone.
        type(reg, "jzyx_phone_reg_et_captcha", AccountServer.issuedCode(phone));
        click(reg, "jzyx_phone_reg_and_login_submit");
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertEquals(phone, JZUser.getLoginCode());
    }

    @Test
    public void smsResendWaitsForTheServersCountdown() throws Exception {
        SdkTestSupport.start();
        String phone = newPhone();
        // Opens the register screen directly, with the number passed as the "phoneNumber" extra,
        // skipping phone input.
        PhoneRegActivity reg = SdkTestSupport.open(PhoneRegActivity.class, "phoneNumber", phone);
        click(reg, "jzyx_phone_reg_btn_captcha");
        waitFor(() -> AccountServer.issuedCode(phone) != null);
        Button resend = (Button) view(reg, "jzyx_phone_reg_btn_captcha");
        // Advances the main looper's clock by 20 seconds so the countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> resend.getText().toString().matches("\\d+s"));
        // Strips the trailing "s" and requires the count to lie strictly between 30 and 60; for
        // example, "40s" gives 40.
        int left = Integer.parseInt(resend.getText().toString().replace("s", ""));
        assertTrue(left < 60 && left > 30);

        // a second screen asks again: the server answers 6001 with the seconds still to wait
        PhoneRegActivity second = SdkTestSupport.open(PhoneRegActivity.class, "phoneNumber", phone);
        click(second, "jzyx_phone_reg_btn_captcha");
        // The toast follows the server reply, so it is polled.
        waitFor(() -> text("jzyx_sms_code_sending").equals(toast()));
        Button secondButton = (Button) view(second, "jzyx_phone_reg_btn_captcha");
        assertFalse(secondButton.isEnabled());
        // Once 61 seconds pass, the button is enabled again and shows its get-code label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(secondButton.isEnabled());
        assertEquals(text("jzyx_phone_get_cap"), secondButton.getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetWithThePhoneCode() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        String phone = newPhone();
        PhoneRegActivity reg = SdkTestSupport.open(PhoneRegActivity.class, "phoneNumber", phone);
        click(reg, "jzyx_phone_reg_btn_captcha");
        waitFor(() -> AccountServer.issuedCode(phone) != null);
        type(reg, "jzyx_phone_reg_et_captcha", AccountServer.issuedCode(phone));
        type(reg, "jzyx_phone_reg_pwd_et", "first123");
        ((CheckBox) view(reg, "jzyx_register_check")).setChecked(true);
        click(reg, "jzyx_phone_reg_and_login_submit");
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        // Lets this phone's 61-second SMS window run out, so the reset screen's code request gets
        // a fresh code rather than the wait the resend test sees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        ForgetPwdActivity forget = SdkTestSupport.open(ForgetPwdActivity.class);
        type(forget, "jzyx_forget_account_input_text", phone);
        click(forget, "jzyx_phone_next_setup");
        ForgetPwdCaptchaActivity captcha = waitForNext(ForgetPwdCaptchaActivity.class);
        // The captcha screen shows the account's phone with part of it masked by asterisks.
        assertTrue(((TextView) view(captcha, "jzyx_forget_phone_show_id")).getText().toString().contains("****"));
        click(captcha, "jzyx_phone_login_captcha_btn_captcha");
        waitFor(() -> AccountServer.issuedCode(phone) != null);
        type(captcha, "jzyx_forget_pwd_captcha_et", AccountServer.issuedCode(phone));
        type(captcha, "jzyx_forget_reset_pwd", "second123");
        click(captcha, "jzyx_forget_pwd_next_setup");
        // A successful reset lands on the password login screen, where the new password then logs
        // in.
        CommonLoginActivity login = waitForNext(CommonLoginActivity.class);

        type(login, "jzyx_common_login_input", phone);
        type(login, "jzyx_common_pwd_input", "second123");
        click(login, "jzyx_login_btn_login");
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
    }

    @Test
    public void savedAccountIsChosenAndLoggedInAgain() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().quickLogin(t.listener);
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        // The guest's login code is kept to check that the select screen offers it.
        String guest = JZUser.getLoginCode();
        // the token runs out: the next login offers the saved accounts
        JZUser.logout();
        JZYXSDK.getInstance().login(t.listener);
        SelectActivity select = next(SelectActivity.class);
        // The select screen's "spinner" view shows the saved guest as its choice, and the store
        // holds only that one account.
        assertEquals(guest, ((TextView) view(select, "spinner")).getText().toString());
        assertEquals(1, new JZAccountStore(t.host).getAccountArray().size());
        // Submitting logs back in with the saved account, with no password typed.
        click(select, "jzyx_select_login_submit");
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertEquals(guest, JZUser.getLoginCode());
    }
}
