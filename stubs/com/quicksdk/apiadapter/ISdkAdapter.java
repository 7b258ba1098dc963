// Stand-in for QuickSDK (the aggregator host, not rebuilt): what a channel's SdkAdapter serves to the host.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    String getChannelSdkVersion();

    String getSdkSubVersion();

    boolean isShowExitDialog();

    void checkUpdate(Activity activity);

    void exit(Activity activity);

    void init(Activity activity);
}
