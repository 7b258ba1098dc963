/*
 * Signs request content with a hex-encoded HMAC-SHA1. sign returns null when the app key or secret
 * is missing, when content is null, or when computing the MAC throws. Otherwise the MAC is keyed
 * with the secret's bytes if useAppKey is set. If it is not set, the key is a default built once
 * through Rc4Util and then cached.
 */
package com.ut.mini.log.auth;

import com.alibaba.analytics.utils.AnalyticsLogger;
import com.alibaba.motu.tbrest.util.HexUtils;
import com.alibaba.motu.tbrest.util.Rc4Util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignedAuthentication implements RequestAuthentication {
    private boolean useAppKey = false;
    private String appKey = null;
    private String secret = null;
    private byte[] defaultKey = null;

    /**
     * useAppKey stays false here, so sign keys the MAC with the default key rather than the
     * secret.
     */
    public SignedAuthentication(String appKey, String secret) {
        this.appKey = appKey;
        this.secret = secret;
    }

    public SignedAuthentication(String appKey, String secret, boolean useAppKey) {
        this.appKey=appKey;
        this.secret=secret;
        this.useAppKey=useAppKey;
    }

    /**
     * Returns the HMAC-SHA1 of aValue keyed by aKey, hex-encoded by HexUtils.toHexString. The raw MAC
     * is 20 bytes.
     */
    public static String hmacSha1Hex(byte[] aKey, byte[] aValue) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec keySpec = new SecretKeySpec(aKey, mac.getAlgorithm());
        mac.init(keySpec);
        byte[] rawHmac = mac.doFinal(aValue);
        return HexUtils.toHexString(rawHmac);
    }

    /**
     * Built on the first call and kept in defaultKey, so every later signature reuses the same
     * bytes.
     */
    private byte[] getDefaultKey() {
        if (defaultKey == null) {
            // placeholder key material
            byte[] value = new byte[32];
            defaultKey = Rc4Util.rc4(value);
        }
        return defaultKey;
    }


    public boolean isUseAppKey() {
        return useAppKey;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String sign(String content) {
        // The secret is checked even when useAppKey is false, so a null secret also blocks signing
        // with the default key.
        if(appKey==null || secret==null){
            AnalyticsLogger.warn("UTBaseRequestAuthentication",  "There is no appkey,please check it!");
            return null;
        }
        if (content == null) {
            return null;
        }
        String s = "";
        try {
            if(useAppKey){
                // getBytes uses the platform default charset, so non-ASCII secrets or content can
                // give different signatures under different charsets.
                s=hmacSha1Hex(secret.getBytes(), content.getBytes());
            }else{
                s = hmacSha1Hex(getDefaultKey(), content.getBytes());
            }
        } catch (Exception e) {
            AnalyticsLogger.warn("UTBaseRequestAuthentication", "sign failed: " + e);
            s = null;
        }
        return s;
    }
}
