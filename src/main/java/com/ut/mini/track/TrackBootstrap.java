/*
 * At init, registers a StatRecord with AnalyticsLogger, but only while TrackFlags.enableSdkLog is
 * set.
 */
package com.ut.mini.track;

import com.alibaba.analytics.utils.AnalyticsLogger;
import com.ut.mini.record.StatRecord;

public class TrackBootstrap {
 	
	public static void init() {
		if (TrackFlags.enableSdkLog) {
			// 注册logRecord
			AnalyticsLogger.register(new StatRecord());
		}
	}
}
