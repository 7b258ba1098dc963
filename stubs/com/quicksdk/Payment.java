// Stand-in for QuickSDK (the aggregator host, not rebuilt): payment, handed to the channel's PayAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        IPayAdapter adapter = (IPayAdapter) QuickSDK.getAdapter("PayAdapter");
        if (adapter != null) {
            adapter.pay(activity, orderInfo, gameRoleInfo);
        } else if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "no channel PayAdapter", "");
        }
    }
}
