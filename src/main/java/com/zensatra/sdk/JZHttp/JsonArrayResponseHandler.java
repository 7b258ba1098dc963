/*
 * Parses response text as a JSON array and sends a parse error to onFailure, so the array form of
 * onSuccess never runs for invalid text.
 */
package com.zensatra.sdk.JZHttp;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Json 数据回调
 *
 */
public abstract class JsonArrayResponseHandler extends TextResponseHandler {

    public abstract void onSuccess(JSONArray jsonArray);

    @Override
    public void onSuccess(String text) {
        try {
            onSuccess(new JSONArray(text));
        } catch (JSONException e) {
            onFailure(e);
        }
    }

}
