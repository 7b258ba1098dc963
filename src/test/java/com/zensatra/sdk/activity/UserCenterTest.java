/*
 * Exercises the user centre once a password account or guest is logged in: binding a phone,
 * binding a real name, changing the password and upgrading a guest to a phone account.
 * registerAccount creates accounts through the register screen, and openInfo reaches the info
 * screen through openUserCenter. SMS codes are read back from AccountServer after each request.
 * Each flow checks the screen it returns to and the toast or bound value shown. Where it matters,
 * it also checks that the new credentials log in.
 */
package com.zensatra.sdk.activity;

import static com.zensatra.sdk.SdkTestSupport.click;
import static com.zensatra.sdk.SdkTestSupport.next;
import static com.zensatra.sdk.SdkTestSupport.toast;
import static com.zensatra.sdk.SdkTestSupport.type;
import static com.zensatra.sdk.SdkTestSupport.view;
import static com.zensatra.sdk.SdkTestSupport.waitFor;
import static com.zensatra.sdk.SdkTestSupport.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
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

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterTest {

    /** Registers and logs in a new password account through the register screen. */
    static String registerAccount(SdkTestSupport t) throws Exception {
        CommonRegActivity reg = SdkTestSupport.open(CommonRegActivity.class);
        // nanoTime mod 100000000 gives each call a fresh name; "pa55word" mixes letters and
        // digits, so it passes the password rules.
        String account = "acct" + (System.nanoTime() % 100000000);
        type(reg, "jzyx_common_reg_account", account);
        type(reg, "jzyx_common_reg_pwd", "pa55word");
        ((CheckBox) view(reg, "jzyx_register_check")).setChecked(true);
        // With the agreement checked, submitting registers and logs in at once, so waiting for the
        // login result is enough before returning the name.
        click(reg, "jzyx_phone_next_setup");
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        return account;
    }

    private UserCenterInfoActivity openInfo(String account) throws Exception {
        JZYXSDK.getInstance().openUserCenter();
        UserCenterActivity centre = next(UserCenterActivity.class);
        // Only the first two characters of the centre's account label are compared with the
        // registered name.
        assertEquals(account.substring(0, 2), ((TextView) view(centre, "jzyx_user_center_account")).getText().toString().substring(0, 2));
        click(centre, "jzyx_user_center_info");
        return waitForNext(UserCenterInfoActivity.class);
    }

    @Test
    public void accountInfoBindsAPhone() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        String account = registerAccount(t);
        UserCenterInfoActivity info = openInfo(account);
        click(info, "jzyx_user_center_phone_bind");
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        String phone = LoginScreensTest.newPhone();
        type(bind, "jzyx_phone_input", phone);
        click(bind, "jzyx_phone_bind_btn_captcha");
        // Code issuance is asynchronous, so the test polls AccountServer until a code exists for
        // this phone, then types that code.
        waitFor(() -> AccountServer.issuedCode(phone) != null);
        type(bind, "jzyx_bind_phone_captcha_et", AccountServer.issuedCode(phone));
        click(bind, "jzyx_bind_phone_submit");
        // After binding, the info screen opens again with the bound phone shown.
        UserCenterInfoActivity after = waitForNext(UserCenterInfoActivity.class);
        TextView bound = (TextView) view(after, "jzyx_user_center_phone_bind_ok");
        assertEquals(View.VISIBLE, bound.getVisibility());
        // Digits four to seven are masked: "13956789012" must read "139****9012".
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), bound.getText().toString());
    }

    @Test
    public void realNameIsBoundOnlyWithAValidIdNumber() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        registerAccount(t);
        JZYXSDK.getInstance().jzBindCertification();
        BindIdentityActivity bind = next(BindIdentityActivity.class);
        type(bind, "jzyx_bind_id_et_name", "张三");
        // Ten characters fail the local length check, whose toast is read straight after the
        // click.
        type(bind, "jzyx_bind_id_et_number", "1101051949");
        click(bind, "jzyx_bind_identity_btn_sure");
        assertEquals(SdkTestSupport.text("jzyx_identity_id_len_error"), toast());
        // Eighteen characters pass the length check but the server rejects this number, so its
        // toast is polled; the same characters ending in "X" are then accepted.
        type(bind, "jzyx_bind_id_et_number", "11010519491231002Y");
        click(bind, "jzyx_bind_identity_btn_sure");
        waitFor(() -> "身份信息不正确".equals(toast()));
        type(bind, "jzyx_bind_id_et_number", "11010519491231002X");
        click(bind, "jzyx_bind_identity_btn_sure");
        // Acceptance opens the info screen showing the ID number, and JZUser keeps it.
        UserCenterInfoActivity info = waitForNext(UserCenterInfoActivity.class);
        assertEquals("11010519491231002X", ((TextView) view(info, "jzyx_user_center_idcode_bind_ok")).getText().toString());
        assertEquals("11010519491231002X", JZUser.getIdCode());
    }

    @Test
    public void passwordIsChangedWithTheOldOne() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        String account = registerAccount(t);
        click(openInfo(account), "jzyx_user_center_pwd");
        ResetPwdActivity reset = next(ResetPwdActivity.class);
        type(reset, "jzyx_reset_pwd_old_id", "not-it-1");
        type(reset, "jzyx_reset_pwd_new_id", "n3wpass9");
        click(reset, "jzyx_reset_pwd_submit");
        // The old password is checked by the server, so the refusal toast is polled.
        waitFor(() -> "旧密码错误".equals(toast()));
        type(reset, "jzyx_reset_pwd_old_id", "pa55word");
        click(reset, "jzyx_reset_pwd_submit");
        // Success returns to the info screen with a success toast.
        waitForNext(UserCenterInfoActivity.class);
        assertEquals("修改密码成功", toast());

        // Without logging out, a fresh login screen must accept the new password for the same
        // account.
        CommonLoginActivity login = SdkTestSupport.open(CommonLoginActivity.class);
        type(login, "jzyx_common_login_input", account);
        type(login, "jzyx_common_pwd_input", "n3wpass9");
        click(login, "jzyx_login_btn_login");
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
    }

    @Test
    public void guestIsUpgradedToAPhoneAccountWhoseRealNameBindingOpensTheRealNameScreen() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZYXSDK.getInstance().quickLogin(t.listener);
        t.waitForResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        String guest = JZUser.getLoginCode();
        // For a guest, real-name binding opens the upgrade screen, not BindIdentityActivity.
        JZYXSDK.getInstance().jzBindCertification();
        UpdateGuestActivity upgrade = next(UpdateGuestActivity.class);
        String phone = LoginScreensTest.newPhone();
        type(upgrade, "jzyx_update_guest_input_text", phone);
        ((CheckBox) view(upgrade, "jzyx_register_check")).setChecked(true);
        click(upgrade, "jzyx_update_guest_next_setup");
        UpdateGuestPhoneActivity bind = waitForNext(UpdateGuestPhoneActivity.class);
        click(bind, "jzyx_guest_bind_phone_cap");
        waitFor(() -> AccountServer.issuedCode(phone) != null);
        type(bind, "jzyx_guest_bind_captcha", AccountServer.issuedCode(phone));
        type(bind, "jzyx_guest_bind_phone_pwd", "up9rade1");
        // Quick login has already left a login success result, so the count is taken before
        // submitting and the check reads the entry this submit adds.
        int before = t.results.size();
        click(bind, "jzyx_bind_reg_submit");
        waitFor(() -> t.results.size() > before);
        assertTrue(t.results.get(before).startsWith("JZYX_ACTION_RET_LOGIN_SUCCESS"));
        assertEquals(phone, JZUser.getLoginCode());
        // Once the guest becomes the phone account, it is gone from the saved accounts.
        assertFalse(new JZAccountStore(t.host).getAccountArray().contains(guest));
        // no longer a guest: real-name binding opens the real-name screen, not the upgrade again
        JZYXSDK.getInstance().jzBindCertification();
        next(BindIdentityActivity.class);
    }
}
