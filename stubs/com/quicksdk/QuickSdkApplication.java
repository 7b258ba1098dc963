// Stand-in for QuickSDK (the aggregator host, not rebuilt): the host's Application, which loads the
// channel configuration (AppConfig) before the game's own start.
package com.quicksdk;

import android.app.Application;

import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
    }
}
