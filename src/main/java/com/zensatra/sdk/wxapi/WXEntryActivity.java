/*
 * Receives the WeChat authorization callback. Each time the activity is created or gets a new
 * intent, an IWXAPI built from the SDK's configured app id parses the current intent and calls
 * onReq or onResp on this object. A successful SendAuth response passes its code to
 * JZLoginService.wxLogin with the type "weixin". Every response ends with the activity closing.
 */
package com.zensatra.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.utils.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	// IWXAPI 是第三方app和微信通信的openapi接口
	public IWXAPI api;

	private void initData() {
		api = WXAPIFactory.createWXAPI(this, JZYXSDK.getInstance().getWxAppId());
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Rebuilding the API here makes the newly delivered intent the one that is handled, not
		// the one from creation.
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if ("landscape".equals(JZYXSDK.getInstance().getOrientation())) {
			super.onCreate(savedInstanceState);
			Util.logD("创建了onCreate");
			initData();
		} else {
			super.onCreate(savedInstanceState);
			Util.logD("创建了onCreate");
			initData();
		}

	}

	@Override
	public void onReq(BaseReq req) {
		Util.logD("发送成功onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		Util.logD("这是微信登陆");

		// Going back and the finish call at the end run for every error code, so the screen never
		// stays open after a reply.
		onBackPressed();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Util.logD("发送取消ERR_AUTH_DENIED");
			break;
		case BaseResp.ErrCode.ERR_OK:
			// 获取微信返回的code
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				String code = sendResp.code;
				JZLoginService service=new JZLoginService();
				Util.logD("weixin_state:"+sendResp.state);
				service.wxLogin(this, code,"weixin");
			}
			Util.logD("发送成功ERR_OK");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Util.logD("发送取消ERR_USER_CANCEL");
			break;
		default:
			Util.logD("发送返回breakbreakbreak");
			break;
		}
		finish();
	}
}
