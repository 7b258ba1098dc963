/*
 * Stand-in for QQ Connect's entry class (com.tencent.tauth.Tencent). Sign-in is not rebuilt: login
 * asks the QQ app (intent action ACTION_LOGIN) for an authorization with request code 11101; the
 * app's answer (extras access_token, expires_in, openid) comes back through onActivityResult and is
 * handed to the listener by onActivityResultData / handleResultData. Without the QQ app the
 * listener gets onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final int REQUEST_LOGIN = 11101;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /**
     * Each call builds a new Tencent with its own token and ignores the context, whereas the QQ
     * SDK's createInstance keeps one shared instance and hands it back again for the same app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("client_id", token.getAppId());
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
            }
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (listener != null) listener.onCancel();
            return true;
        }
        handleResultData(data, listener);
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener == null) return;
        if (data == null || data.getStringExtra("openid") == null) {
            listener.onError(new UiError(-4, "no authorization in the result", null));
            return;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("openid", data.getStringExtra("openid"));
            response.put("access_token", data.getStringExtra("access_token"));
            response.put("expires_in", data.getStringExtra("expires_in"));
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }
}
