/*
 * Starts payment for an order through Alipay, a WeChat H5 page or the WeChat app and reports
 * outcomes to the SDK's recharge listener. Each recharge method shows a loading view, asks
 * JZService to create the order, and in its callback reads a "credential" object from the JSON
 * reply. Alipay runs on a worker thread and returns its raw result through mHandler, which reads
 * the activity and orderNo fields stored by the last aliRecharge call. Server errors and JSON
 * parse errors report FAIL.
 */
package com.zensatra.sdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.zensatra.sdk.common.WxH5Pay;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.zensatra.sdk.core.PayResult;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.utils.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class JZRechargeService {
    public JZService service = new JZService();
    /**
     * Overwritten by each recharge call; mHandler finishes whichever activity was stored last.
     */
    public Activity activity;
    /**
     * Read once at construction, so a listener set on the SDK later is not seen by this instance.
     */
    public OnResultListener rechargeListener;
    public String orderNo = "";
    public IWXAPI api;

    public JZRechargeService() {
        rechargeListener = JZYXSDK.getInstance().getRechargeResultListener();
    }

    /**
     * Only checks that WeChat is installed, and needs api assigned first, as wxRecharge does just
     * before calling it.
     */
    private boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled();
    }

    /**
     * On success stores order_no, starts Alipay with credential.order_info and finishes the
     * activity without waiting; the payment result arrives later in mHandler.
     */
    public void aliRecharge(final Activity activity, OrderInfo info) {
        this.activity = activity;
        Util.showLoading(activity);
        service.recharge(new RequestListener() {
            @Override
            public void onResult(RequestResult jzyx_action_ret, String result) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == jzyx_action_ret) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        orderNo = jo.getString("order_no");
                        JSONObject chargeObj = jo.getJSONObject("credential");
                        payWithAlipay(chargeObj.getString("order_info"));
                        activity.finish();
                    } catch (JSONException e) {
                        Util.logE("解析订单信息异常", e);
                        Util.showToast(Util.getText("jzyx_recharge_info_exception"));
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
                    }
                } else {
                    // Any non-success code shows the server text and passes the same text to the
                    // listener.
                    Util.showToast(result);
                    rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, result);
                }
            }
        }, info);
    }

    /**
     * Expects credential.pay_url and opens it through WxH5Pay, calling init with the activity
     * before the static start_pay_wx; success reports nothing to the listener and keeps no order
     * number.
     */
    public void h5Recharge(final Activity activity, OrderInfo info) {
        this.activity = activity;
        Util.showLoading(activity);
        service.h5Recharge(new RequestListener() {
            @Override
            public void onResult(RequestResult jzyx_action_ret, String result) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == jzyx_action_ret) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        JSONObject orderStr = jo.getJSONObject("credential");
                        String url = "";
                        // The inner try separates a missing pay_url from a bad reply or missing
                        // credential; both report the same failure, and the activity stays open.
                        try {
                            url = orderStr.getString("pay_url");
                            WxH5Pay wxH5Pay = new WxH5Pay();
                            wxH5Pay.init(activity);
                            WxH5Pay.start_pay_wx(url);
                            Util.logD("h5pay-url:" + url);
                            activity.finish();
                        } catch (JSONException e) {
                            Util.logE("解析订单信息异常", e);
                            Util.showToast(Util.getText("jzyx_recharge_info_exception"));
                            rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
                        }
                    } catch (JSONException e) {
                        Util.logE("解析订单信息异常", e);
                        Util.showToast(Util.getText("jzyx_recharge_info_exception"));
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
                    }
                } else {
                    Util.showToast(result);
                    rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, result);
                }
            }
        }, info);
    }

    /**
     * Uses the same order endpoint as Alipay, then builds a PayReq from credential.order_info, a
     * string that is itself JSON and is parsed a second time. A sent request reports nothing here;
     * only parse errors and a missing WeChat app report FAIL.
     */
    public void wxRecharge(final Activity activity, OrderInfo info) {
        this.activity = activity;
        Util.showLoading(activity);
        service.recharge(new RequestListener() {
            @Override
            public void onResult(RequestResult jzyx_action_ret, String result) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == jzyx_action_ret) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        orderNo = jo.getString("order_no");
                        // Also stored on the SDK singleton, which the Alipay path does not do.
                        JZYXSDK.getInstance().setOrderNo(orderNo);
                        JSONObject orderStr = jo.getJSONObject("credential");
                        // The SDK's WeChat app id both creates and registers the API before the
                        // install check and sendReq.
                        api = WXAPIFactory.createWXAPI(activity, JZYXSDK.getInstance().getWxAppId());
                        api.registerApp(JZYXSDK.getInstance().getWxAppId());

                        if (isWXAppInstalledAndSupported()) {
                            try {
                                // All seven keys must be present, or the inner catch reports
                                // failure and no request is sent.
                                JSONObject json = new JSONObject(orderStr.getString("order_info"));
                                PayReq req = new PayReq();
                                req.appId = json.getString("appid");
                                req.partnerId = json.getString("partnerid");
                                req.prepayId = json.getString("prepayid");
                                req.nonceStr = json.getString("noncestr");
                                req.timeStamp = json.getString("timestamp");
                                req.packageValue = json.getString("package");
                                req.sign = json.getString("sign");
                                // Fixed extra data, not taken from the order.
                                req.extData = "app data";
                                api.sendReq(req);
                            } catch (JSONException e) {
                                Util.logE("解析订单信息异常", e);
                                Util.showToast(Util.getText("jzyx_recharge_info_exception"));
                                rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
                            }
                        } else {
                            Util.showToast("未安装微信");
                            rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, "未安装微信");
                        }
                        // Reached after a sent request, a missing app or an inner parse error, so
                        // only an outer JSON error leaves the activity open.
                        activity.finish();
                    } catch (JSONException e) {
                        Util.logE("解析订单信息异常", e);
                        Util.showToast(Util.getText("jzyx_recharge_info_exception"));
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
                    }
                } else {
                    Util.showToast(result);
                    rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, result);
                }
            }
        }, info);
    }

    //payment for alipay
    private void payWithAlipay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and returns
        // the raw result as message 1 to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses the SDK context, not the stored activity.
                PayTask alipay = new PayTask(JZYXSDK.getInstance().getContext());
                String result = alipay.pay(orderInfo, true);
                Log.w("jzyxsdk", "alipay.getVersion()->" + alipay.getVersion());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built without a Looper, so it delivers on the Looper of the thread that constructs this
     * service, which must have one.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Util.logD("支付宝支付成功");
                        activity.finish();
                        // Success passes orderNo as the message.
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_SUCCESS, orderNo);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Cancel reports CANCEL and is the only outcome that does not call finish.
                        Util.logD("支付宝支付取消");
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 8000 reports WAITTING because the payment still needs confirmation.
                        Util.logD("支付宝支付结果确认中");
                        activity.finish();
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_WAITTING, Util.getText("jzyx_recharge_alipay_error_need_confirm"));
                    } else {
                        // Any other status, including a missing one, counts as failure.
                        Util.logD("支付宝支付失败");
                        activity.finish();
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_alipay_error_fail"));
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
