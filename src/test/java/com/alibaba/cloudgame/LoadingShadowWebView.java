package com.alibaba.cloudgame;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * Robolectric's WebView loads nothing and by default tells its client nothing. With this shadow a
 * page loads as on a device: the client hears onPageStarted and onPageFinished on the main looper.
 * The engine's init waits for that (native.html, then the JS core).
 */
@Implements(WebView.class)
public class LoadingShadowWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, additionalHttpHeaders);
    }
}
