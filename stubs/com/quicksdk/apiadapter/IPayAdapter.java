// Stand-in for QuickSDK (the aggregator host, not rebuilt): what a channel's PayAdapter serves to the host.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
