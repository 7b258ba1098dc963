/*
 * Holds the base URLs for payment, user and configuration endpoints as public static constants.
 */
package com.zensatra.sdk.lib;

/**
 * 请求地址
 */
public class JZHttpService {


    public static final String PAY_URL = "https://pay.sdk.example/app/api/";//支付域名

    public static final String BASE_URL = "https://api.sdk.example/sdk/user/";//用户接口域名

    public static final String CONF_URL = "https://api.sdk.example/sdk/deploy/";//配置接口域名
}
