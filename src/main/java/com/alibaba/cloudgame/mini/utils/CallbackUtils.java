package com.alibaba.cloudgame.mini.utils;

import com.alibaba.cloudgame.mini.protocol.ResultCallback;

/**
 * A null callback is silently ignored, so callers may pass an absent callback without checking.
 */
public class CallbackUtils {

    /**
     * 回调成功
     *
     * @param callback ResultCallback
     * @param result   result
     */
    public static <T> void onSuccess(ResultCallback<T> callback, T result) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(result);
    }

    /**
     * 回调失败
     *
     * @param callback ResultCallback
     * @param code     错误码
     * @param msg      错误message
     */
    public static void onFail(ResultCallback callback, String code, String msg) {
        if (callback == null) {
            return;
        }
        callback.onFailure(code, msg);
    }
}
