// Stand-in for QuickSDK (the aggregator host, not rebuilt): the exit result callback.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
