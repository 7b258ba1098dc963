package com.ut.mini.log.auth;

/**
 * Signs with the app's own secret: HMAC-SHA1 keyed by the secret, hex-encoded.
 */
class SignatureDelegate {
    private final SignedAuthentication signer;

    SignatureDelegate(String appKey, String secret) {
        signer = new SignedAuthentication(appKey, secret, true);
    }

    String sign(String content) {
        return signer.sign(content);
    }
}
