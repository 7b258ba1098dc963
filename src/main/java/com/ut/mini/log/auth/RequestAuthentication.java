/*
 * Contract for supplying an app key and signing request content.
 */
package com.ut.mini.log.auth;

public interface RequestAuthentication {
	
    public String getAppKey();
    
    public String sign(String content);
    
}
