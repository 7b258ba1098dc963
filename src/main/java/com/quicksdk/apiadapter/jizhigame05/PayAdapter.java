/*
 * Turns a QuickSDK order into the map JZYXSDK.recharge expects, and maps the SDK's single result
 * callback onto the three PayNotifier outcomes. The cp order id is read once, so each outcome,
 * including a thrown exception, reports the same order. All three notifier helpers do nothing when
 * no PayNotifier is registered.
 */
package com.quicksdk.apiadapter.jizhigame05;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付适配器.
 * Hands the order to JZYXSDK.recharge, which opens the SDK's payment screen, and reports its result
 * through the PayNotifier.
 */
public class PayAdapter implements IPayAdapter {
    private static final PayAdapter INSTANCE = new PayAdapter();

    String TAG = ActivityAdapter.logTag;

    public static PayAdapter getInstance() {
        return INSTANCE;
    }

    /**
     * 执行sdk的recharge接口
     */
    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.d(TAG, "pay");
        // Read before the try so the catch can report the same id; a null orderInfo throws here,
        // outside the catch, straight to the caller.
        final String cpOrderId = orderInfo.getCpOrderID();
        try {
            // The SDK wants the amount as a numeric string and the server id as an integer string.
            Map<String, String> orderInfoMap = new HashMap<>();
            orderInfoMap.put("title", orderInfo.getGoodsName());
            // The amount is sent exactly as String.valueOf renders it; no rounding or unit
            // conversion happens here.
            orderInfoMap.put("amount", String.valueOf(orderInfo.getAmount()));
            orderInfoMap.put("cp_order", cpOrderId);
            // A null gameRoleInfo throws NullPointerException here, and the catch turns it into
            // payFailed.
            orderInfoMap.put("serverId", gameRoleInfo.getServerID());
            orderInfoMap.put("ext1", orderInfo.getExtrasParams());
            // The listener may run after pay has returned; it captures cpOrderId and orderInfo,
            // which is why both are final.
            JZYXSDK.getInstance().recharge(orderInfoMap, new OnResultListener() {
                @Override
                public void onResult(Constants aAction, String aMessage) {
                    if (Constants.JZYX_PAYRESULT_SUCCESS == aAction) {
                        // On success the message is the SDK's order number.
                        paySuccessed(aMessage, cpOrderId, orderInfo.getExtrasParams());
                    } else if (Constants.JZYX_PAYRESULT_CANCEL == aAction) {
                        payCanceled(cpOrderId);
                    } else {
                        // Failure, and a payment still waiting for confirmation.
                        payFailed(cpOrderId, aMessage);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building the map or calling recharge land here;
            // failures the SDK reports come through the listener instead.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(cpOrderId, e.getMessage());
        }
    }

    public void paySuccessed(String sdkOrderId, String cpOrderId, String extrasParams) {
        Log.d(TAG, "pay successed");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(sdkOrderId, cpOrderId, extrasParams);
        }
    }

    public void payCanceled(String cpOrderId) {
        Log.d(TAG, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(cpOrderId);
        }
    }

    public void payFailed(String cpOrderId, String message) {
        Log.e(TAG, "pay failed: " + message);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // A null message is passed on as an empty string, and the third argument is always
            // empty.
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderId, message == null ? "" : message, "");
        }
    }
}
