/*
 * Wraps the security device SDK as a process-wide singleton that starts the SDK and caches a
 * session token. init starts the SDK and, one second later on the main handler, triggers a
 * background session fetch with no callback, so the token gets cached. getTokenAsync runs the same
 * fetch and reports the outcome to its caller. getToken returns whatever the last successful fetch
 * stored, or null before one has finished. The cached token is the only shared state, and it is
 * written on a worker thread.
 */
package com.alibaba.cloudgame.mini.security;

import android.content.Context;

import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.utils.CallbackUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

public class SecurityDeviceManager {
    private static final String TAG = "SecurityDeviceManager";
    /**
     * Written by the worker thread in loadSession and read by getToken on any thread, hence
     * volatile; it keeps its last good value when a later fetch fails.
     */
    private volatile String mToken;

    private static final class SingletonHolder {
        private static final SecurityDeviceManager INSTANCE = new SecurityDeviceManager();
    }

    public static SecurityDeviceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        TraceUtils.i(TAG, "SecurityDevice init");
        SecurityDevice.getInstance().init(context, "YOUR_SECURITY_DEVICE_APP_KEY", new DeviceInitListener(this));
        // 延迟1s获取session
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSession(null);
            }
        }, 1000);
    }

    public void getTokenAsync(ResultCallback<String> resultCallback) {
        TraceUtils.i(TAG, "getTokenAsync");
        // A null callback returns early without fetching, so the cached token is not refreshed by
        // such a call.
        if (resultCallback == null) {
            return;
        }
        loadSession(resultCallback);
    }

    public String getToken() {
        TraceUtils.i(TAG, "getToken");
        return mToken;

    }

    private void loadSession(final ResultCallback<String> loadTokenCallback) {
        TraceUtils.i(TAG, "loadSession");
        ThreadUtils.submit(new Runnable() {
            @Override
            public void run() {
                SecuritySession token;
                token = SecurityDevice.getInstance().getSession();
                if (null != token) {
                    // Only code 10000 counts as success; any other code goes to the callback as
                    // the failure code string.
                    if (token.code == 10000) {
                        mToken = token.session;
                        TraceUtils.i(TAG, "loadSession success");
                        CallbackUtils.onSuccess(loadTokenCallback, token.session);
                    } else {
                        TraceUtils.e(TAG, LogMessageBuilder.begin("loadSession error: ").append(token.code).toString());
                        CallbackUtils.onFail(loadTokenCallback, String.valueOf(token.code), "token error");
                    }
                } else {
                    TraceUtils.e(TAG, "loadSession error: " + "token null");
                    CallbackUtils.onFail(loadTokenCallback, "-1001", "token null");
                }
            }
        });
    }
}
