/*
 * Holds an app key and secret and passes signing to a SignatureDelegate, which the constructor
 * builds from the same pair. The stored values are returned as given, and sign relies only on that
 * delegate.
 */
package com.ut.mini.log.auth;

public class SecurityRequestAuthentication implements RequestAuthentication{

    private static final String TAG = "UTSecurityThridRequestAuthentication";
    private String appKey = null;
    private String secret = "";
    private SignatureDelegate delegate = null;

    
    public SecurityRequestAuthentication(String aAppKey, String aSecret) {
    	this.appKey = aAppKey;
    	this.secret = aSecret;
    	delegate = new SignatureDelegate(aAppKey,aSecret);
    }


    public String getSecret() {
        return secret;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String sign(String aContent) {
    	return delegate.sign(aContent);
    }
}
