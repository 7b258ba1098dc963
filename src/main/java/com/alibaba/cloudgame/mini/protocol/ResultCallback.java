package com.alibaba.cloudgame.mini.protocol;

/**
 * @param <T> result type
 */
public interface ResultCallback<T> {
    void onSuccess(T t);

    /**
     * The error code arrives as a String here, unlike the int in DownloadListener.onError.
     */
    void onFailure(String errorCodeString, String errorMessage);
}
