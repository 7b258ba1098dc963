/*
 * Checks rules the SDK applies without waiting on a reply: the request signature, token expiry,
 * the register screen's account and password checks, and the saved-account store's limit and
 * deletion. Each outcome is asserted straight after the call or click, with no polling.
 */
package com.zensatra.sdk.lib;

import static com.zensatra.sdk.SdkTestSupport.click;
import static com.zensatra.sdk.SdkTestSupport.text;
import static com.zensatra.sdk.SdkTestSupport.toast;
import static com.zensatra.sdk.SdkTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zensatra.sdk.SdkTestSupport;
import com.zensatra.sdk.activity.CommonRegActivity;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {

    @Test
    public void signIsMd5OfSortedFieldsAndKeyWithoutSpaces() throws Exception {
        SdkTestSupport.start();
        // A HashMap gives no key order, so matching the expected string shows that sign sorts the
        // keys itself.
        Map<String, String> form = new HashMap<>();
        form.put("title", "60 gems");
        form.put("appid", "1001");
        // A null value is signed as the text "null".
        form.put("ext1", null);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                "appid=1001&ext1=null&title=60gems&key=minigame-channel-app-key".getBytes(StandardCharsets.UTF_8));
        // Formats the digest as 32 lower-case hex digits, zero-padded, the form sign must return.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), Util.sign(form));
    }

    @Test
    public void tokenExpiresAfterItsExpiryTimeOrWhenBlank() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZStoreToken store = new JZStoreToken(t.host);
        // A new store holds no token and counts as expired.
        assertTrue(store.isExpire());
        // Expiry times are Unix seconds: 60 seconds ahead is valid, one second ago is expired, and
        // an empty token is expired even with a future time.
        long now = System.currentTimeMillis() / 1000;
        store.setToken("tok", String.valueOf(now + 60));
        assertFalse(store.isExpire());
        store.setToken("tok", String.valueOf(now - 1));
        assertTrue(store.isExpire());
        store.setToken("", String.valueOf(now + 60));
        assertTrue(store.isExpire());
    }

    @Test
    public void weakPasswordsAreRefusedBeforeAnyRequest() throws Exception {
        SdkTestSupport.start();
        CommonRegActivity reg = SdkTestSupport.open(CommonRegActivity.class);
        // Each row is account, password and the string resource of the expected toast. The rows
        // are: too short an account, too short a password, account equal to password, digits only,
        // letters only, and a valid pair stopped by the unchecked agreement.
        String[][] cases = {
                {"abc", "pa55word", "jzyx_account_len_invalid"},
                {"player01", "12345", "jzyx_pwd_len_invalid"},
                {"player01", "player01", "jzyx_account_eq_pwd"},
                {"player01", "987654", "jzyx_pwd_role_invalid"},
                {"player01", "aaaaaaa", "jzyx_pwd_role_invalid"},
                {"player01", "pa55word", "jzyx_common_reg_agree"},
        };
        for (String[] c : cases) {
            type(reg, "jzyx_common_reg_account", c[0]);
            type(reg, "jzyx_common_reg_pwd", c[1]);
            click(reg, "jzyx_phone_next_setup");
            // The account/password pair is the failure message, naming the row that failed.
            assertEquals(c[0] + "/" + c[1], text(c[2]), toast());
        }
    }

    @Test
    public void accountStoreKeepsTwentyAccountsAndForgetsDeletedOnes() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZAccountStore store = new JZAccountStore(t.host);
        // Saves 21 accounts into a store that keeps 20.
        for (int i = 0; i < 21; i++) {
            store.saveUser("user" + i, "tok" + i, "" + i, "woobest", "0", "", "");
        }
        assertEquals(20, store.getStore().size());
        // saved within the same second, all twenty are listed
        assertEquals(20, store.getAccountArray().size());
        // Saving an existing login code replaces its entry, token included, without growing the
        // store.
        store.saveUser("user20", "tok-new", "20", "woobest", "0", "", "");
        assertEquals(20, store.getStore().size());
        assertEquals("tok-new", store.getInfoForLoginCode("user20").get("JZToken"));
        // Deleting frees a slot: 20 becomes 19, and the code is no longer found.
        store.delAccount("user20");
        assertNull(store.getInfoForLoginCode("user20"));
        assertEquals(19, store.getStore().size());
    }
}
