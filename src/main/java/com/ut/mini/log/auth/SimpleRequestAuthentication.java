/*
 * Subclass that adds no behaviour; the one-argument form passes an empty secret to the parent.
 */
package com.ut.mini.log.auth;

public class SimpleRequestAuthentication extends SecurityRequestAuthentication{

	public SimpleRequestAuthentication(String appKey) {
		super(appKey, "");
	}

	public SimpleRequestAuthentication(String appKey, String secret) {
		super(appKey, secret);
	}
	

	
}
