/*
 * Stand-in for QQ Connect's user-profile request (com.tencent.connect.UserInfo). QQ's profile
 * server is not rebuilt: a session with an openid and token answers a profile built from them
 * (nickname from the openid, no avatar); otherwise the listener gets onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "not signed in", null));
            return;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("ret", 0);
            String openId = token.getOpenId();
            profile.put("nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 6)));
            profile.put("figureurl_qq_2", "");
            listener.onComplete(profile);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
