package com.quicksdk.apiadapter.jizhigame05;

/**
 * 渠道适配器的公共部分.
 * SdkAdapter, UserAdapter, PayAdapter and ExtendAdapter log under this tag.
 */
public class ActivityAdapter {
    public static String logTag = "jizhigame05";
}
