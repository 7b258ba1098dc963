package com.zensatra.sdk.core;

/**
 * Result callback the game hands to the SDK for init, login, logout, recharge and bind.
 */
public interface OnResultListener {
    void onResult(Constants action, String msg);
}
