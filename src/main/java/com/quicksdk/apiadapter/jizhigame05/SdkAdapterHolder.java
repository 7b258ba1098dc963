package com.quicksdk.apiadapter.jizhigame05;

/**
 * 单例的持有类.
 */
class SdkAdapterHolder {
    /**
     * Holds the single SdkAdapter returned by getInstance, built on first class load.
     */
    static SdkAdapter INSTANCE = new SdkAdapter();

    /**
     * 私有构造..
     */
    private SdkAdapterHolder() {
    }
}
