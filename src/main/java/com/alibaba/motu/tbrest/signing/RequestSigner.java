/*
 * Computes a hex-encoded HMAC-SHA1 signature of a content string. useCustomKey chooses the key:
 * the app key's bytes, or a default key derived on first use. sign requires both appName and
 * appKey before it signs anything.
 */
package com.alibaba.motu.tbrest.signing;

import com.alibaba.motu.tbrest.util.HexUtils;
import com.alibaba.motu.tbrest.util.Log2;
import com.alibaba.motu.tbrest.util.Rc4Util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    private boolean useCustomKey = false;

    private String appName = null;
    private String appKey = null;
    private byte[] defaultKey = null;

    public RequestSigner(String appName, String appKey, boolean useCustomKey) {
        this.appName = appName;
        this.appKey = appKey;
        this.useCustomKey = useCustomKey;
    }

    public RequestSigner(String appName, String appKey) {
        this.appName = appName;
        this.appKey = appKey;
    }

    /**
     * Builds a new Mac on each call, so callers share no Mac state; the key bytes become an
     * HmacSHA1 key, and HexUtils encodes the 20-byte digest.
     */
    public static String hmacSha1Hex(byte[] key, byte[] data) throws Exception {
        Mac mac;
        mac = Mac.getInstance("HmacSHA1");
        final SecretKeySpec signingKey = new SecretKeySpec(key, mac.getAlgorithm());

        mac.init(signingKey);
        return HexUtils.toHexString(mac.doFinal(data));
    }

    private byte[] getDefaultKey() {
        // Derived once and then reused by later sign calls on this instance.
        if (defaultKey == null) {
            // RC4-obfuscated default HMAC key (placeholder value)
            defaultKey = Rc4Util.rc4(new byte[32]);
        }
        return defaultKey;
    }

    public boolean isUseCustomKey() {
        return useCustomKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String sign(String content) {
        String signature = null;
        if (appName == null || appKey == null) {
            Log2.e("There is no appkey,please check it!");
        } else {
            // Content is checked only after the app check, so a missing appName or appKey yields
            // null after logging; otherwise null content yields null, and a failed HMAC yields the
            // empty string set below.
            if (content == null) return null;

            signature = "";
            try {
                if (useCustomKey) {
                    // getBytes uses the platform default charset, so non-ASCII keys or content may
                    // sign differently on different platforms.
                    signature = hmacSha1Hex(appKey.getBytes(), content.getBytes());
                } else {
                    signature = hmacSha1Hex(getDefaultKey(), content.getBytes());
                }
            } catch (Exception e) {
            }
        }
        return signature;
    }
}
