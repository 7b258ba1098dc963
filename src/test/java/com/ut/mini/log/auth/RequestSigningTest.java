/*
 * Compares request signatures with a reference HMAC-SHA1 computed in the test.
 * SignedAuthentication and RequestSigner sign with a 32-byte default key when built with two
 * arguments, and with the secret's bytes when built with true as the third argument;
 * SimpleRequestAuthentication always uses the secret. A missing key, secret, app name or content
 * makes the signature null.
 */
package com.ut.mini.log.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.motu.tbrest.signing.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSigningTest {

    /**
     * Returns the lowercase hex HMAC-SHA1 of the content's bytes in the default charset, where
     * %02x gives two digits per byte, so 0x0a becomes "0a" and -1 becomes "ff".
     */
    private static String hmacSha1(byte[] key, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void trackerUploadsAreSignedWithTheDefaultOrTheAppsKey() throws Exception {
        byte[] defaultKey = new byte[32];
        assertEquals(hmacSha1(defaultKey, "a=1&b=2"), new SignedAuthentication("key", "secret").sign("a=1&b=2"));
        assertEquals(hmacSha1("secret".getBytes(), "a=1&b=2"),
                new SignedAuthentication("key", "secret", true).sign("a=1&b=2"));
        assertEquals(hmacSha1("secret".getBytes(), "a=1&b=2"),
                new SimpleRequestAuthentication("key", "secret").sign("a=1&b=2"));
        // Null app key, null secret or null content each make sign return null and not throw.
        assertNull(new SignedAuthentication(null, "secret").sign("a=1"));
        assertNull(new SignedAuthentication("key", null).sign("a=1"));
        assertNull(new SignedAuthentication("key", "secret").sign(null));
    }

    @Test
    public void restRequestsNeedAnAppNameAndKey() throws Exception {
        assertEquals(hmacSha1(new byte[32], "payload"), new RequestSigner("app", "key").sign("payload"));
        assertEquals(hmacSha1("key".getBytes(), "payload"), new RequestSigner("app", "key", true).sign("payload"));
        // Passing true does not make up for a null app name, and a null key fails as well.
        assertNull(new RequestSigner(null, "key", true).sign("payload"));
        assertNull(new RequestSigner("app", null).sign("payload"));
    }
}
