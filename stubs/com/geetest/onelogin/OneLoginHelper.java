/*
 * Stand-in for GeeTest OneLogin (com.geetest.onelogin), the carrier one-tap sign-in SDK. Sign-in is
 * not rebuilt: there is no carrier gateway here, so requestToken answers a failed pre-fetch
 * (status 500) and the account SDK falls back to its own phone login screen.
 */
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private String appId;
    private boolean logEnable;
    private final Map<String, AuthRegisterViewConfig> registerViews = new HashMap<>();

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        this.logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.appId = appId;
        return this;
    }

    public OneLoginHelper register(String appId, int timeout) {
        this.appId = appId;
        return this;
    }

    public OneLoginHelper addOneLoginRegisterViewConfig(String name, AuthRegisterViewConfig config) {
        registerViews.put(name, config);
        return this;
    }

    public void requestToken(OneLoginThemeConfig themeConfig, AbstractOneLoginListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", appId == null ? "-1" : "-2");
            result.put("msg", appId == null ? "not registered" : "no carrier gateway on this device");
        } catch (JSONException ignored) {
        }
        listener.onResult(result);
    }

    public void dismissAuthActivity() {
        registerViews.clear();
    }
}
