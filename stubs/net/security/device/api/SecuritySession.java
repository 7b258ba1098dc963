/*
 * Stand-in for the device-risk SDK's session result (net.security.device.api): a result code
 * (10000 = success) and the session token the app sends to its access server.
 */
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;

    public SecuritySession(int code, String session) {
        this.code = code;
        this.session = session;
    }
}
