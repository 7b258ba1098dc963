// Stand-in for QuickSDK (the aggregator host, not rebuilt): numbered extra functions (user centre,
// real-name binding, ...), handed to the channel's ExtendAdapter; a channel without one supports none.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IExtendAdapter;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int functionType) {
        IExtendAdapter adapter = (IExtendAdapter) QuickSDK.getAdapter("ExtendAdapter");
        return adapter != null && adapter.isFunctionSupported(functionType);
    }

    public void callFunction(Activity activity, int functionType) {
        IExtendAdapter adapter = (IExtendAdapter) QuickSDK.getAdapter("ExtendAdapter");
        if (adapter != null) {
            adapter.callFunction(activity, functionType);
        }
    }

    public void callFunctionWithParams(Activity activity, int functionType, Object... params) {
        IExtendAdapter adapter = (IExtendAdapter) QuickSDK.getAdapter("ExtendAdapter");
        if (adapter != null) {
            adapter.callFunctionWithParams(activity, functionType, params);
        }
    }
}
