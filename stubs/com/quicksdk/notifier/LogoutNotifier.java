// Stand-in for QuickSDK (the aggregator host, not rebuilt): the logout result callback.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
