/*
 * Builds request URLs by joining one of four base addresses to a path, and runs each request on a
 * thread from a shared pool through the inherited request method. Each base address is read once
 * from a system property, with a default, when the class loads, so setting the property later has
 * no effect. Each send method returns at once, and the URL is joined on the pool thread just
 * before the request is made. postH5Pay is the one sender that adds no base address.
 */
package com.zensatra.sdk.JZHttp;

import com.zensatra.sdk.utils.Util;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient extends SyncHttpClient {

    /**
     * Each client builds its own cached pool in the constructor. The pool starts threads as needed
     * and reuses idle ones, so several calls can run at the same time.
     */
    public final ExecutorService threadPool;

    /**
     * 主服务地址
     */
    public final static String BASE_URL = System.getProperty("zensatra.sdk.base.url", "https://open.gamesdk.example");
    /**
     * 支付地址
     */
    public final static String PAY_URL = System.getProperty("zensatra.sdk.pay.url", "https://pay.gamesdk.example/app/api/");

    /**
     * 状态统计地址
     */
    public final static String STATUS_URL = System.getProperty("zensatra.sdk.status.url", "https://status.gamesdk.example/");
    /**
     * 配置接口地址
     */
    public final static String CONF_URL = System.getProperty("zensatra.sdk.conf.url", "https://api.gamesdk.example/sdk/deploy/");

    public AsyncHttpClient() {
        super();
        threadPool = Executors.newCachedThreadPool();
    }

    @Override
    public void get(final String url, final ResponseHandler responseHandler) {
        // The caller's thread only queues the task, so get returns before any URL is built or
        // request made.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Paths are joined by plain concatenation with no separator added. For example,
                // "/user/info" becomes BASE_URL followed by "/user/info".
                String urlStr = getOauth(url);
                // AsyncHttpClient.this points to the outer client, because a bare this here would
                // be the Runnable. A GET passes null in place of form parameters.
                AsyncHttpClient.this.request(urlStr, Method.GET, null, responseHandler);
            }
        });
    }

    /**
     * 发送基础配置接口的 POST请求
     *
     * @param url             POST跟着的地址
     * @param requestParams   表单参数集合
     * @param responseHandler 自执行分发回调
     */
    public void getDeploy(final String url, final Map<String, String> requestParams,
                                 final ResponseHandler responseHandler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Configuration calls use CONF_URL, whose default already ends in a slash, so
                // paths given here should not start with one.
                String urlStr = getDeployUrl(url);
                AsyncHttpClient.this.request(urlStr, Method.POST, requestParams, responseHandler);
            }
        });
    }

    @Override
    public void post(final String url, final Map<String, String> requestParams, final ResponseHandler responseHandler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String urlStr = getOauth(url);
                // Logs the full address before each POST to the main service.
                Util.logD("urlStr:" + urlStr);
                AsyncHttpClient.this.request(urlStr, Method.POST, requestParams, responseHandler);
            }
        });
    }

    /**
     * 主服务请求地址
     *
     * @param url 接口路径
     */
    public static String getOauth(String url) {
        // Java string concatenation turns a null path into the text "null" after the base, so a
        // null argument still produces a URL.
        String urlStr = BASE_URL + url;
        return urlStr;
    }

    /**
     * 状态接口地址
     *
     * @param url 接口路径
     */
    public static String getStatusUrl(String url) {
        String urlStr = STATUS_URL + url;
        return urlStr;
    }

    /**
     * 支付请求地址
     *
     * @param url payApi
     */
    public static String getPayUrl(String url) {
        // Every pay URL that is built is logged, including those built by postPay.
        Util.logD("支付请求地址：" + PAY_URL + url);
        String urlStr = PAY_URL + url;
        return urlStr;
    }

    /**
     * 基础配置请求地址
     *
     * @param url confApi
     */
    public static String getDeployUrl(String url) {
        String urlStr = CONF_URL + url;
        return urlStr;
    }

    /**
     * 发送H5页面支付 POST请求
     *
     * @param urlStr          POST地址
     * @param requestParams   表单参数集合
     * @param responseHandler 自执行分发回调
     */
    public void postH5Pay(final String urlStr, final Map<String, String> requestParams,
                          final ResponseHandler responseHandler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // urlStr is sent exactly as given, with no base address in front, so callers must
                // pass a complete address.
                AsyncHttpClient.this.request(urlStr, Method.POST, requestParams, responseHandler);
            }
        });
    }

    /**
     * 发送支付接口的 POST请求
     *
     * @param url             POST跟着的地址
     * @param requestParams   表单参数集合
     * @param responseHandler 自执行分发回调
     */
    public void postPay(final String url, final Map<String, String> requestParams,
                        final ResponseHandler responseHandler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the pay base instead of the main one, and getPayUrl logs the result.
                String urlStr = getPayUrl(url);
                AsyncHttpClient.this.request(urlStr, Method.POST, requestParams, responseHandler);
            }
        });
    }

    /**
     * 发送状态统计的接口的 POST请求
     *
     * @param url             POST跟着的地址
     * @param requestParams   表单参数集合
     * @param responseHandler 自执行分发回调
     */
    public void postStatusMark(final String url, final Map<String, String> requestParams,
                               final ResponseHandler responseHandler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the status base, so url is only the path part after STATUS_URL.
                String urlStr = getStatusUrl(url);
                AsyncHttpClient.this.request(urlStr, Method.POST, requestParams, responseHandler);
            }
        });
    }

}
