/*
 * Stand-in for GeeTest OneLogin's result listener (com.geetest.onelogin.listener).
 */
package com.geetest.onelogin.listener;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The real listener also declares further optional callbacks.
 */
public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject jsonObject);

    public void onRequestTokenSecurityPhone(String phone) {
    }

    public void onAuthActivityCreate(Activity activity) {
    }
}
