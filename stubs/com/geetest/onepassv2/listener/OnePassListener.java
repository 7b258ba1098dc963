/*
 * Stand-in for GeeTest OnePass's token listener (com.geetest.onepassv2.listener).
 */
package com.geetest.onepassv2.listener;

import org.json.JSONObject;

public interface OnePassListener {
    void onTokenSuccess(JSONObject jsonObject);

    void onTokenFail(JSONObject jsonObject);
}
