/*
 * Persists the current login (user id, guest flag and login code) in a private SharedPreferences
 * file and reads each value back. Every method reopens the file through the stored Context, so
 * that Context must be non-null before any call. Writes use apply, which updates the in-memory
 * values at once and saves to disk asynchronously.
 */
package com.zensatra.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class UserId {
	public static final String PREFS_NAME = "JZUserId";
	public static final String GUEST_FIELD_NAME = "JZGuest";
	public static final String USERID_FIELD_NAME = "JZUserId";
	public static final String LOGIN_CODE_FIELD_NAME = "JZLoginCode";

	public Context context = null;

	public UserId(Context ctx) {
		context = ctx;
	}

	/**
	 * All three fields go through one editor and one apply, so they are stored together.
	 */
	public void setUserId(String userid,boolean bGuest,String loginCode) {
		SharedPreferences preference = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();

		editor.putString(USERID_FIELD_NAME, userid);
		editor.putBoolean(GUEST_FIELD_NAME, bGuest);
		editor.putString(LOGIN_CODE_FIELD_NAME,loginCode);
		editor.apply();
	}

	/**
	 * Writes the same values the getters return when nothing was stored, so a cleared state reads
	 * the same as one never set.
	 */
	public void cleanUserId() {
		SharedPreferences preference = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();

		editor.putString(USERID_FIELD_NAME, "");
		editor.putBoolean(GUEST_FIELD_NAME, false);
		editor.putString(LOGIN_CODE_FIELD_NAME,"");
		editor.apply();
	}

	public String getUserId() {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(USERID_FIELD_NAME, "");

	}

	public boolean isGuest() {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return pref.getBoolean(GUEST_FIELD_NAME, false);

	}

	public String getLoginCode() {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(LOGIN_CODE_FIELD_NAME, "");

	}

}
