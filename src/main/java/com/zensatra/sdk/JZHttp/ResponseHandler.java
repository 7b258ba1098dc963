package com.zensatra.sdk.JZHttp;

/**
 * Callback of one HTTP request, called on the main thread.
 */
public abstract class ResponseHandler {

    public abstract void onSuccess(byte[] responseBytes);

    public abstract void onFailure(Throwable error);
}
