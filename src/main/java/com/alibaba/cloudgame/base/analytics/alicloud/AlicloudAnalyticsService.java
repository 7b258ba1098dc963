/*
 * Sends analytics events through the AlicloudCommonAnalytics SDK, and getInstance picks this class
 * for every cluster type except the self-built one. init fills the shared fields through the base
 * class, then builds the SDK client that commitEvent hands events to.
 */
package com.alibaba.cloudgame.base.analytics.alicloud;

import android.app.Application;
import android.content.Context;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.sdk.android.common.analytics.AlicloudCommonAnalytics;

import java.util.Map;

public class AlicloudAnalyticsService extends CGAnalyticsService {
    private AlicloudCommonAnalytics alicloudAnalytics;

    @Override
    public void commitEvent(String str, String str2, Map<String, Object> map) {
        // Before init the client is null, so the event is dropped and only an error is logged.
        AlicloudCommonAnalytics alicloudCommonAnalytics = this.alicloudAnalytics;
        if (alicloudCommonAnalytics != null) {
            alicloudCommonAnalytics.commitEvent(str, str2, map);
        } else {
            LogUtil.e("CGAnalyticsService", "AlicloudCommonAnalytics is null");
        }
    }

    @Override
    public void init(Context context, String str, String str2, String str3, String str4, CGAnalyticsService.InitListener initListener) {
        // Must run first, because the builder below reads mAppVersion and mBizId, which the base
        // init fills.
        super.init(context, str, str2, str3, str4, initListener);
        // The application context is cast to Application; the access key doubles as app key, and
        // events are batched five at a time and encrypted.
        this.alicloudAnalytics = new AlicloudCommonAnalytics.AnalyticsBuilder()
                .setApplication((Application) context.getApplicationContext())
                .setAppKey(str)
                .setBatchSize(5)
                .setEncrypted(true)
                .setAppVersion(this.mAppVersion)
                .setBizId(this.mBizId)
                .build();
        // Success is reported synchronously right after build; this class never calls onError.
        InitListener initListener2 = this.mOnInitListener;
        if (initListener2 != null) {
            initListener2.onSuccess();
        }
    }
}
