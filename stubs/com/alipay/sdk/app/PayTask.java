/*
 * Stand-in for the Alipay client SDK's PayTask (com.alipay.sdk.app). Billing is not rebuilt: pay()
 * checks the order string it is given and answers unpaid ("6001", the payer left without paying),
 * or "4000" for an empty order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status;
        String memo;
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            status = "4000";
            memo = "order info is empty";
        } else {
            status = "6001";
            memo = "not paid";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
