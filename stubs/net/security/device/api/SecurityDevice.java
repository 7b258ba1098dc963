/*
 * Plain stand-in for the device-risk SDK (net.security.device.api.SecurityDevice), which is a
 * vendor service that is not rebuilt. init() opens a local session with a random token and reports
 * 10000; getSession() hands that session out, or code 10001 before init. No risk scoring is done.
 */
package net.security.device.api;

import android.content.Context;

import java.util.UUID;

public class SecurityDevice {
    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_NOT_INITIALIZED = 10001;

    private static final SecurityDevice INSTANCE = new SecurityDevice();
    private volatile String session;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        if (session == null) {
            session = UUID.randomUUID().toString().replace("-", "");
        }
        if (listener != null) {
            listener.onInitFinish(CODE_SUCCESS);
        }
    }

    public SecuritySession getSession() {
        String current = session;
        return current == null ? new SecuritySession(CODE_NOT_INITIALIZED, null) : new SecuritySession(CODE_SUCCESS, current);
    }
}
