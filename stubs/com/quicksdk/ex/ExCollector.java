// Stand-in for QuickSDK (the aggregator host, not rebuilt): its error reporter, here a log line.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable e, ExNode node) {
        Log.e("QuickSDK", "adapter error in " + node, e);
    }
}
