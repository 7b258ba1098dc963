/*
 * Implements CGTlogProtocol by writing PaaS log calls to the Android log under one fixed tag, with
 * each message prefixed by "paas-" and the key.
 */
package com.alibaba.cloudgame.mini.game;

import android.util.Log;

import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;

class PaasTlogLogger implements CGTlogProtocol {
    private static final String TAG = "MiniGameServiceImpl";

    /**
     * The service argument is not used.
     */
    PaasTlogLogger(MiniGameServiceImpl miniGameService) {
    }

    /**
     * Verbose calls are dropped, and all levels ignore the tag argument in favor of the fixed TAG.
     */
    @Override
    public void logv(String tag, String key, String value) {
    }

    @Override
    public void logi(String tag, String key, String value) {
        Log.i(TAG, "paas-" + key + "," + value);
    }

    @Override
    public void logd(String tag, String key, String value) {
        Log.d(TAG, "paas-" + key + "," + value);
    }

    @Override
    public void logw(String tag, String key, String value) {
        Log.w(TAG, "paas-" + key + "," + value);
    }

    @Override
    public void loge(String tag, String key, String value) {
        Log.e(TAG, "paas-" + key + "," + value);
    }
}
