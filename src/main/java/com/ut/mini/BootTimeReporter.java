package com.ut.mini;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.analytics.utils.ProcessUtils;
import com.alibaba.analytics.utils.AnalyticsExecutors;

/**
 * Reports {@code bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()}.
 * Gated by {@link #reportBootTimeOnce} to ensure at most one emission per process.
 */
class BootTimeReporter {

	/**
	 * Set before the task runs. A null context or non-main process still uses up the single
	 * report, and it is never retried.
	 */
	private static volatile boolean bootReported = false;

	/**
	 * Submits a single BootTime event to the task executor; only the main process sends it.
	 * No-op on subsequent calls within the same process.
	 */
	static void reportBootTimeOnce(final Context context) {
		synchronized (BootTimeReporter.class) {
			if (bootReported) {
				return;
			}
			bootReported = true;
		}
		AnalyticsExecutors.getExecutor().submit(new Runnable() {

			@Override
			public void run() {
				if (context == null || !ProcessUtils.isMainProcess(context)) {
					return;
				}
				send();
			}
		});
	}

	private static void send() {
		// Wall-clock time minus time since boot gives the boot instant in epoch milliseconds. It
		// moves if the wall clock is changed.
		long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		EventMessage.Builder builder = new EventMessage.Builder("BootTime");
		builder.setProperty("bootTime", "" + bootTime);
		TrackerHub.getInstance().getTracker().send(builder.build());
	}
}
