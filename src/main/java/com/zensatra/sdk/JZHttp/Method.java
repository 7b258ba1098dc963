/*
 * Lists the two request methods, GET and POST, that callers pass to request.
 */
package com.zensatra.sdk.JZHttp;

/**
 *
 * 请求方法
 *
 */
public enum Method {
    GET, POST;
}
