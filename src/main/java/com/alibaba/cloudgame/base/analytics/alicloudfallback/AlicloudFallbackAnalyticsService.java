/*
 * Offers the same AlicloudCommonAnalytics delivery as the main Alicloud service, with an identical
 * builder setup; getInstance does not create this class, so it is used only where it is
 * constructed directly. init must run before commitEvent, or events are logged and dropped.
 */
package com.alibaba.cloudgame.base.analytics.alicloudfallback;

import android.app.Application;
import android.content.Context;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.sdk.android.common.analytics.AlicloudCommonAnalytics;

import java.util.Map;

public class AlicloudFallbackAnalyticsService extends CGAnalyticsService {
    private AlicloudCommonAnalytics alicloudAnalytics;

    @Override
    public void commitEvent(String str, String str2, Map<String, Object> map) {
        // Reading the field once keeps the null check and the call on the same reference.
        AlicloudCommonAnalytics alicloudCommonAnalytics = this.alicloudAnalytics;
        if (alicloudCommonAnalytics != null) {
            alicloudCommonAnalytics.commitEvent(str, str2, map);
        } else {
            LogUtil.e("CGAnalyticsService", "AlicloudCommonAnalytics is null");
        }
    }

    @Override
    public void init(Context context, String str, String str2, String str3, String str4, CGAnalyticsService.InitListener initListener) {
        // Runs first so that mAppVersion and mBizId are set before the builder reads them.
        super.init(context, str, str2, str3, str4, initListener);
        // Batch size five and encryption match the primary service; the context must belong to an
        // Application for the cast to succeed.
        this.alicloudAnalytics = new AlicloudCommonAnalytics.AnalyticsBuilder()
                .setApplication((Application) context.getApplicationContext())
                .setAppKey(str)
                .setBatchSize(5)
                .setEncrypted(true)
                .setAppVersion(this.mAppVersion)
                .setBizId(this.mBizId)
                .build();
        // The listener learns of success as soon as the client is built, and no error path calls
        // onError here.
        InitListener initListener2 = this.mOnInitListener;
        if (initListener2 != null) {
            initListener2.onSuccess();
        }
    }
}
