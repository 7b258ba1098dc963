// Stand-in for QuickSDK (the aggregator host, not rebuilt): what a channel's ExtendAdapter serves to the host.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {
    boolean isFunctionSupported(int functionType);

    void callFunction(Activity activity, int functionType);

    void callFunctionWithParams(Activity activity, int functionType, Object... params);
}
