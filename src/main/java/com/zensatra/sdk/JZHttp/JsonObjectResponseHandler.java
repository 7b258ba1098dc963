package com.zensatra.sdk.JZHttp;

/**
 * Json 数据回调
 *
 */
public abstract class JsonObjectResponseHandler extends TextResponseHandler {

}
