/*
 * Implements the loader callbacks by only writing log lines through DLog and taking no other
 * action. Each callback except onError first asks DLog.isPrintLog with level 0, 1 or 2 whether to
 * print.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.IEnLoaderListener;
import com.taobao.downloader.util.DLog;

public class DefaultEnLoaderListener implements IEnLoaderListener {
    private static final String TAG = "DefEnListener";

    @Override
    public void onCanceled() {
        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "onCanceled", null);
        }
    }

    @Override
    public void onCompleted(boolean fromCache, long timeCost, String path) {
        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "onCompleted", null,
                    "fromCache", fromCache,
                    "elapsed", timeCost,
                    "cachePath", path);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Errors are logged unconditionally, with no level check, so they appear whatever the
        // print level is.
        DLog.e(TAG, "onError", null, "code", code, "msg", msg);
    }

    @Override
    public void onPaused(boolean byAnotherTask) {
        if (DLog.isPrintLog(2)) {
            // The byAnotherTask flag is logged under the key "isNetworkLimit".
            DLog.i(TAG, "onPaused", null, "isNetworkLimit", byAnotherTask);
        }
    }

    @Override
    public void onProgress(long current, long total) {
        // The multiplication happens in long before the division, so the percent keeps precision
        // and then truncates; for example, 512 of 2048 gives 51200 / 2048 = 25.
        int pct = (int) (current * 100L / total);
        if (DLog.isPrintLog(0)) {
            DLog.v(TAG, "onProgress", null, "progress", pct);
        }
    }

    @Override
    public void onStart() {
        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "onStart", null);
        }
    }
}
