/*
 * Runs the inherited init() and then onInitFinished() on the AnalyticsExecutors executor, so
 * startInit returns at once; a failed submission is only printed.
 */
package com.alibaba.analytics.core.config;

import com.alibaba.analytics.utils.AnalyticsExecutors;

public class AsyncConfigInitializer extends BaseInitializer {

    @Override
    public void startInit() {
        try {
            AnalyticsExecutors.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    AsyncConfigInitializer.this.init();
                    AsyncConfigInitializer.this.onInitFinished();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
