/*
 * Stores login state under fixed keys: the token and its expiry, login and pay types, login code,
 * user id and a serialized user object. The token, expiry, types and user go through SpUtil, while
 * the login code and user id go through UserSpUtil. cleanToken removes only the token and expiry
 * keys and leaves every other key in place.
 */
package com.zensatra.sdk.lib;

import android.content.Context;

import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.SpUtil;
import com.zensatra.sdk.utils.UserSpUtil;
import com.zensatra.sdk.utils.Util;

/**
 * token 保存本地
 */
public class JZStoreToken {
    public static final String TOKEN_FIELD_NAME = "JZToken";
    public static final String PAY_TYPE = "JZPayType";
    public static final String LOGIN_TYPE = "JZUserType";
    public static final String EXPIRE_FIELD_NAME = "JZToken_expire";
    public static final String PREFS_NAME = "JZUserToken";
    public static final String LOGIN_CODE = "JZLoginCode";
    public static final String USER_ID_NAME = "JZUserId";
    public static final String USER_INFO = "JZUser";

    /**
     * Only cleanToken, getUser and saveUser pass this context on; the string getters and setters
     * call static helpers that do not take it.
     */
    public Context context = null;

    /**
     * 构造方法
     */
    public JZStoreToken(Context ctx) {
        this.context = ctx;
    }

    /**
     * 清除本地token
     */
    public void cleanToken() {
        SpUtil.remove(context, TOKEN_FIELD_NAME);
        SpUtil.remove(context, EXPIRE_FIELD_NAME);
    }

    public String getLoginCode() {
        return UserSpUtil.getString(LOGIN_CODE);
    }

    public String getLoginType() {
        return SpUtil.getString(LOGIN_TYPE);
    }

    public String getPayType() {
        return SpUtil.getString(PAY_TYPE);
    }

    public String getToken() {
        return SpUtil.getString(TOKEN_FIELD_NAME);
    }

    public String getTokenExpire() {
        return SpUtil.getString(EXPIRE_FIELD_NAME);
    }

    public JZUser getUser() {
        return (JZUser) SpUtil.getObj(context, USER_INFO);
    }

    public String getUserId() {
        return UserSpUtil.getString(USER_ID_NAME);
    }

    public boolean isExpire() {
        if (Util.isBlank(getToken())) return true;
        // Expiry is compared in whole seconds. With a stored expiry of "1000", a clock of 1000500
        // ms gives 1000, which is not past; 1001000 ms gives 1001, which is expired. A blank token
        // returns true before the expiry is parsed.
        return System.currentTimeMillis() / 1000 > Long.valueOf(getTokenExpire());
    }

    public void saveUser(JZUser user) {
        SpUtil.saveObj(context,USER_INFO,user);
    }

    public void setLoginCode(String param) {
        UserSpUtil.saveString(LOGIN_CODE, param);
    }

    public void setLoginType(String login_type) {
        SpUtil.saveString(LOGIN_TYPE, login_type);
    }

    public void setPayType(String param) {
        SpUtil.saveString(PAY_TYPE, param);
    }

    public void setToken(String token, String expire_time) {
        // Token and expiry are written as a pair so that isExpire can parse an expiry whenever it
        // finds a token.
        SpUtil.saveString(TOKEN_FIELD_NAME, token);
        SpUtil.saveString(EXPIRE_FIELD_NAME, expire_time);
    }

    public void setUserId(String uid) {
        UserSpUtil.saveString(USER_ID_NAME, uid);
    }
}
