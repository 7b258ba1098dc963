package com.quicksdk.apiadapter.jizhigame05;

/**
 * 单例的持有类.
 */
class UserAdapterHolder {
    /**
     * Holds the single UserAdapter returned by getInstance, built on first class load.
     */
    static UserAdapter INSTANCE = new UserAdapter();

    /**
     * 私有构造..
     */
    private UserAdapterHolder() {
    }
}
