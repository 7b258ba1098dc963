// Stand-in for QuickSDK (the aggregator host, not rebuilt): the init result callback.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
