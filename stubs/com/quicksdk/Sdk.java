// Stand-in for QuickSDK (the aggregator host, not rebuilt): init and exit, handed to the channel's SdkAdapter.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.ISdkAdapter;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** The product code and key identify the game to the host's own server, which is not rebuilt. */
    public void init(Activity activity, String productCode, String productKey) {
        Log.i(QuickSDK.TAG, "init product " + productCode);
        ISdkAdapter adapter = (ISdkAdapter) QuickSDK.getAdapter("SdkAdapter");
        if (adapter != null) {
            adapter.init(activity);
        } else if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed("no channel SdkAdapter", "");
        }
    }

    public void exit(Activity activity) {
        ISdkAdapter adapter = (ISdkAdapter) QuickSDK.getAdapter("SdkAdapter");
        if (adapter != null) {
            adapter.exit(activity);
        } else if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed("no channel SdkAdapter", "");
        }
    }
}
