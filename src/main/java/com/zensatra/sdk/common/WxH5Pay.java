package com.zensatra.sdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zensatra.sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class WxH5Pay{

	public static Activity activity;
	public static WxH5Pay payPtr;

	public static FrameLayout m_layout;

	public String orderInfo;

	/**
	 * Requires a prior init; otherwise payPtr is null.
	 */
	public static void start_pay_wx(String url)
	{

		payPtr.orderInfo = url;
		payPtr.wx_do_pay();

	}

	public void init(Activity act){
		
		activity = act;
		payPtr = this;
		m_layout = (FrameLayout)act.getWindow().getDecorView();

	}

	public void wx_do_pay()
	{
		// Creating the WebView and adding it to the layout must happen on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run(){

				WebView webView = new WebView(activity);
				WebSettings webSettings = webView.getSettings();
				// 让WebView能够执行javaScript
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDefaultTextEncodingName("UTF-8");
				// 让JavaScript可以自动打开windows
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

				webView.setWebChromeClient(new WebChromeClient());

				final Map<String,String> extraHeaders = new HashMap<String,String>();
				extraHeaders.put("Referer", "https://pay.sample.example");
				// The Referer header is sent only on this first request; later loads in
				// shouldOverrideUrlLoading pass an empty header map.
				webView.loadUrl(payPtr.orderInfo, extraHeaders);

				// Zero alpha with wrap-content size keeps the view out of sight while it still
				// loads pages.
				webView.setAlpha(0);
				FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				m_layout.addView(webView,frameLayoutParams);

				webView.setWebViewClient(new WebViewClient()
				{
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						// Later onPageFinished calls find the view already removed.
						if (m_layout != null)
							m_layout.removeView(view);

						Util.logD("onPageFinished：" + url);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
					}


					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						Util.logD("shouldOverrideUrlLoading：" + url);

						if(url.startsWith("weixin://")){
							try
							{
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								activity.startActivity(intent);

							} catch (Exception e) {
								Toast.makeText(activity, "未安装微信应用", Toast.LENGTH_SHORT).show();
							}
						}else{
							// Other URLs are loaded explicitly in the same view. Because every
							// branch returns true, the WebView never navigates on its own.
							Map<String,String> extraHeaders = new HashMap<String,String>();
							view.loadUrl(url,extraHeaders);
							return true;
						}

						return true;
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

						// The framework's default forwards to the String overload with the request
						// URL, so both paths share the logic above.
						return super.shouldOverrideUrlLoading(view, request);
					}
				});
			}
		});

	}
}
