package com.alibaba.cloudgame;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView加载完成的处理器
 * 负责处理WebView页面加载完成的回调
 */
class PageFinishedClient extends WebViewClient {
    
    final CloudGameEngine.PageHandler pageHandler;  // 页面加载完成回调
    final CloudGameEngine engine;  // 引擎实例
    
    /**
     * 构造函数
     * 
     * @param engine CloudGameEngine实例
     * @param pageHandler 页面加载完成回调
     */
    PageFinishedClient(CloudGameEngine engine, CloudGameEngine.PageHandler pageHandler) {
        this.engine = engine;
        this.pageHandler = pageHandler;
    }
    
    /**
     * WebView页面加载完成时的回调
     * 执行页面加载完成回调
     * 
     * @param view WebView实例
     * @param url 页面URL
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The superclass runs first. Every finished load this client sees then calls pageHandler,
        // which must be non-null.
        super.onPageFinished(view, url);
        Log.e("cgdebug","onPageFinished");
        pageHandler.onPageReady();  // 执行页面加载完成回调
    }
}
