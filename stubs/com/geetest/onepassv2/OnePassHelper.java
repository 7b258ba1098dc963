/*
 * Stand-in for GeeTest OnePass (com.geetest.onepassv2), the carrier number-check SDK. It is not
 * rebuilt: without a carrier gateway getToken answers onTokenFail for the number it is given, and
 * the account SDK goes on with its own account check.
 */
package com.geetest.onepassv2;

import android.content.Context;

import com.geetest.onepassv2.listener.OnePassListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OnePassHelper {
    private static final OnePassHelper INSTANCE = new OnePassHelper();

    private String appId;
    private boolean debug;
    private OnePassListener pending;

    public static OnePassHelper with() {
        return INSTANCE;
    }

    public OnePassHelper init(Context context, String appId, int timeout) {
        this.appId = appId;
        return this;
    }

    public OnePassHelper openDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void getToken(String phone, OnePassListener listener) {
        pending = listener;
        JSONObject result = new JSONObject();
        try {
            result.put("phone", phone);
            result.put("errorCode", appId == null || appId.isEmpty() ? "-1" : "-2");
            result.put("msg", "no carrier gateway on this device");
        } catch (JSONException ignored) {
        }
        if (pending != null) {
            pending = null;
            listener.onTokenFail(result);
        }
    }

    public void cancel() {
        pending = null;
    }
}
