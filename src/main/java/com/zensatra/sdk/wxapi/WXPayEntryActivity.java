/*
 * Receives the WeChat payment callback and turns it into a result for the SDK's recharge listener.
 * The IWXAPI is created once in onCreate and reused in onNewIntent, so onCreate must run before
 * any later intent is handled. Handling an intent leads the library to call onResp, where the
 * error code picks the result constant and message. Success reports the SDK's current order number
 * and user cancel reports a cancel text. Auth denied and every other code report the same failure
 * text from Util.getText.
 */
package com.zensatra.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.utils.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String TAG = "WXPAY_PLUGIN";

	public IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, JZYXSDK.getInstance().getWxAppId());
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode=" + resp.errCode + ";openId=" + resp.openId + ";transaction="+resp.transaction);

		// Only payment-type responses close the activity, but the listener is notified for any
		// response type.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			finish();
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// Denied authorization is reported exactly like the default branch.
			JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
			Util.logD("savedInstanceState发送取消ERR_AUTH_DENIEDERR_AUTH_DENIEDERR_AUTH_DENIED");
			break;
		case BaseResp.ErrCode.ERR_OK:
			Util.logD("发送成功ERR_OKERR_OK");
			JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_SUCCESS ,JZYXSDK.getInstance().getOrderNo());
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Util.logD("savedInstanceState发送取消ERR_USER_CANCEL");
			JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
			break;
		default:
			JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
			Util.logD("savedInstanceState发送返回breakbreakbreak");
			break;
		}
	}
}
