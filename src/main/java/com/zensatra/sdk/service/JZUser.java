/*
 * Holds the current signed-in user in a static JZUser and exposes its fields through static
 * getters and setters, alongside a static guest flag and the token and user-id stores. The setUser
 * overloads create a new current user, the JSON one only when that id is not already logged in.
 * hasLogin counts a user as logged in only when it exists with a non-empty userId, and logout
 * clears both stores and the guest flag.
 */
package com.zensatra.sdk.service;

import android.annotation.SuppressLint;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.UserId;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.utils.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JZUser implements Serializable {

	public String userId = "";
	public String nickname = "";
	public String loginCode = "";
	public String token = "";
	public String type = "";
	public String email = "";
	public String phoneExt = "";
	public String loginCodeExt = "";
	public String idCode = "";
	public String expiretime = "0";



	public JZUser() {

	}

	public JZUser(JSONObject jo) {

	}

	/**
	 * Shared current user; the static getters and setters dereference it, so they need a prior
	 * setUser.
	 */
	public static JZUser user;
	/**
	 * Assigned here only in logout; getToken and setToken dereference it, so it must be set before
	 * they run.
	 */
	@SuppressLint("StaticFieldLeak")
	public static JZStoreToken storeToken;
	@SuppressLint("StaticFieldLeak")
	public static UserId storeUserId;
	public static boolean isGuester;

	public static JZUser setUser(String loginCode,String loginCodeExt,String expiretime,String token,String userId,String type,String nickname) {
		user = new JZUser();
		user.loginCodeExt = loginCodeExt;
		user.expiretime = expiretime;
		user.loginCode = loginCode;
		user.token = token;
		user.userId = userId;
		user.type = type;
		user.nickname = nickname;

		return user;
	}

	/**
	 * Keeps the current user when it is already logged in with the same "userid", otherwise
	 * replaces it; for example a current userId "7" and a JSON userid "7" leave user unchanged. A
	 * missing userid is logged and the current user, possibly null, is returned.
	 */
	public static JZUser setUser(JSONObject jo) {

		try {
			String userId=jo.getString("userid");
			boolean logged = hasLogin(userId);
			if (!logged) {
				user = new JZUser(jo);
			}
		} catch (JSONException e) {
			Util.logE("setUser exception", e);
		}
		return user;
	}

	public static JZUser setUser() {
		user = new JZUser();
		return user;
	}

	public static void setGuester(boolean guester) {
		isGuester = guester;
	}
	public static boolean isGuester(){
		return isGuester;
	}
	/**
	 * 是否登录
	 * @return true/false
	 */
	public static boolean hasLogin() {
        return null != user && !user.userId.equals("");
    }
	public static boolean hasLogin(String userId){
		return hasLogin() && (user.userId.equals(userId));
	}
	public String getExpiretime() {
		return expiretime;
	}

	public static String getType() {
		return user.type;
	}

	public static String getNickname() {
		return user.nickname;
	}
	
	public static String getLoginCode() {
		return user.loginCode;
	}

	public static String getUserId() {
		return user.userId;
	}
	
	/**
	 * Refreshes the in-memory token from storeToken on each read.
	 */
	public static String getToken() {
		user.token=storeToken.getToken();
		return user.token;
	}

	public static String getEmail() {
		return user.email;
	}

	public static String getPhoneExt() {
		return user.phoneExt;
	}

	public static String getLoginCodeExt() {
		return user.loginCodeExt;
	}

	public static String getIdCode() {
		return user.idCode;
	}

	public static JZUser getUser() {
		return user;
	}

	/**
	 *
	 * @param loginCode String
	 */
	public static void setLoginCode(String loginCode) {
		user.loginCode = loginCode;
	}

	/**
	 *
	 * @param userId String
	 */
	public static void setUserId(String userId) {
		user.userId = userId;
	}

	/**
	 *
	 * @param token String
	 */
	public static void setToken(String token,String expiretime) {
		// Unlike setTokenOnly, also persists the token with its expiry through storeToken.
		user.token = token;
		storeToken.setToken(token,expiretime);
	}
	public static void setTokenOnly(String token) {
		user.token = token;
	}

	/**
	 *
	 * @param email String
	 */
	public static void setEmail(String email) {
		user.email = email;
	}

	/**
	 *
	 * @param phoneExt String
	 */
	public static void setPhoneExt(String phoneExt) {
		user.phoneExt = phoneExt;
	}

	/**
	 *
	 * @param idCode String
	 */
	public static void setIdCode(String idCode) {
		user.idCode = idCode;
	}

	/**
	 * Recreates both stores from the SDK context before clearing them, so it does not depend on
	 * earlier assignment. The user is dropped only when hasLogin holds; one with an empty userId
	 * stays.
	 */
	public static void logout() {
		storeToken = new JZStoreToken(JZYXSDK.getInstance().getContext());
		storeUserId = new UserId(JZYXSDK.getInstance().getContext());
		storeToken.cleanToken();
		storeUserId.cleanUserId();
		isGuester = false;
		if(user!=null && hasLogin()){
			user = null;
		}
	}
}
