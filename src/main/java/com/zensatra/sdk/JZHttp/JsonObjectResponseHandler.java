package com.zensatra.sdk.JZHttp;

/**
 * Json 数据回调
 *
 */
public abstract class JsonObjectResponseHandler extends TextResponseHandler {

    @Override
    public void onSuccess(String text) {
        onSuccess(text);
    }

}
