/*
 * Screen where a guest account whose login code is a phone number gets that number verified by SMS
 * and a password set, upgrading the guest to a registered account. onCreate reads the extras
 * (loginCode and an optional bindFlag) before initUI wires the buttons, so the listeners see those
 * values. The captcha button calls sendUpgradeSmsCode on the shared JZLoginService. startTimer and
 * resetTimer, overriding BaseActivity, drive the countdown on that same button, and onDestroy
 * cancels any running timer. The confirm button validates the inputs locally and only then calls
 * guestRegBindPhone with the current user id.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

public class UpdateGuestPhoneActivity extends BaseActivity {

	/**
	 * Countdown for the captcha button; a new one is created on each startTimer call and is
	 * cancelled in resetTimer and onDestroy.
	 */
	public CountTimer countTimer;
	
	public JZLoginService service;
	
	/**
	 * Overwritten in onCreate with the SDK's current certification setting.
	 */
	public String certification = "off"; //是否资格审查
	public String loginCode = "";    //当前登录账号
	
	public Button captchabButton;  //验证码按钮
	
	/**
	 * True only when the launching intent carried bindFlag "jzyxsdk"; the back button passes that
	 * flag on, so UpdateGuestActivity is reopened in the same mode.
	 */
	public boolean isSDKInterface=false; //点击返回情况
	
	private void initUI(){
		
		
		ImageButton backButton = (ImageButton) findViewById(Util.getResourceId("jzyx_window_back", "id")); // 返回上一页
		if (backButton != null) {
			backButton.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
					// Back reopens UpdateGuestActivity instead of just finishing, handing it the
					// login code and a fromFlag naming this screen.
					MarkHelper.getInstance().mark("sdk19010");
					Intent intent = new Intent(UpdateGuestPhoneActivity.this, UpdateGuestActivity.class);
					Bundle data = new Bundle();
					if(isSDKInterface){
						data.putString("bindFlag", "jzyxsdk");
					}
					data.putString("fromFlag", "UpdateGuestPhoneActivity");
					data.putString("loginCode", loginCode);
					intent.putExtras(data);
					startActivity(intent);
					finish();
					
				}
			});
		}
		
		
		ImageButton closeButton = (ImageButton) findViewById(Util.getResourceId("jzyx_window_close", "id")); // 页面的右关闭按钮
		if (closeButton != null) {
			closeButton.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
					MarkHelper.getInstance().mark("sdk19020");
					finish();
				}
			});
		}
		
		TextView account = (TextView) findViewById(Util.getResourceId("jzyx_phone_will_check_phone", "id"));// 账号
		// The label shows the localized prompt, a full-width colon, then the login code being
		// verified.
		account.setText(Util.getText("jzyx_phone_will_check_phone")+"："+loginCode);
		
		captchabButton = (Button) findViewById(Util.getResourceId("jzyx_guest_bind_phone_cap", "id")); // 获取验证码按钮
		captchabButton.setOnClickListener(new CustomClickListener() {
			@Override
			public void onFastClick() {}

			@Override
			public void onSingleClick() {

				// The phone number is the login code with its spaces removed, not anything typed
				// on this screen; a blank or invalid code only shows a toast and leaves the button
				// enabled.
				String phone = loginCode.replace(" ", ""); // 手机号码
				if (Util.isBlank(phone)) {// 手机号码为空
					Util.showToast(Util.getText("jzyx_phone_login_error_blank"));
				} else if (!Util.isValidPhone(phone)) { // 验证手机号码是否有效
					Util.showToast(Util.getText("jzyx_phone_login_error_invalid"));
				} else {
					// The button is disabled before the request so repeated taps cannot send
					// several SMS codes; resetTimer is what enables it again.
					captchabButton.setEnabled(false);
					MarkHelper.getInstance().mark("sdk19030");//获取验证码点击
					service.sendUpgradeSmsCode(
							UpdateGuestPhoneActivity.this, phone,JZYXSDK.SMS_CODE_SEND_TYPE_BIND);
				}
			}
		});
		
		final EditText passwordEdit = (EditText) findViewById(Util.getResourceId("jzyx_guest_bind_phone_pwd", "id")); // 密码输入框
		
		ImageView  iv = (ImageView)findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
		// The inherited passwordShowOrHideen ties the eye icon to whether the password field is
		// shown or masked.
		passwordShowOrHideen(iv,passwordEdit);
		
		final EditText captchaEdit = (EditText) findViewById(Util.getResourceId("jzyx_guest_bind_captcha", "id")); // 验证码输入框
		
		Button confirmButton = (Button) findViewById(Util.getResourceId("jzyx_bind_reg_submit", "id")); //绑定手机号码
		confirmButton.setOnClickListener(new CustomClickListener() {
			@Override
			public void onFastClick() {}
			@Override
			public void onSingleClick() {
				Util.hideSoftKeyboard(UpdateGuestPhoneActivity.this);
				
				String phone = loginCode.replace(" ", ""); // 账号
				// Spaces are stripped from every input, so typing "12 34 56" counts as the
				// six-character password "123456".
				String pwd = passwordEdit.getText().toString().replace(" ", ""); // 密码
				
				String captcha = captchaEdit.getText().toString().replace(" ", ""); // 验证码
				// Checks run in a fixed order and only the first failure is shown: blank phone,
				// blank captcha, blank password, password under 6 characters, password equal to
				// the phone, consecutive characters, all-same characters, then phone under 6
				// characters.
				if (Util.isBlank(phone)) {// 账号为空
					Util.showToast(Util.getText("jzyx_phone_login_error_blank"));
				}else if(Util.isBlank(captcha)){
					Util.showToast(Util.getText("jzyx_captcha_error_blank"));
				}else if (Util.isBlank(pwd)) {// 密码为空
					Util.showToast(Util.getText("jzyx_common_reg_pwd_blank"));
				}else if(pwd.length()<6){
					Util.showToast(Util.getText("jzyx_common_reg_pwd_tips"));
				}else if(phone.equals(pwd)){  //账号与密码相同
					Util.showToast(Util.getText("jzyx_account_eq_pwd"));
				}else if(PassWordUtil.check_numl(pwd)){ //连续字符
					Util.logD("连续字符");
					Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
				}else if(PassWordUtil.same(pwd)){ //相同字符
					Util.logD("相同字符");
					Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
				}else if(phone.length() <6){
					Util.showToast(Util.getText("jzyx_common_reg_account_tips"));
				}else{
					// Reached only when every check passes; phone, password and captcha are sent
					// together with JZUser's current user id.
					service.guestRegBindPhone(
						UpdateGuestPhoneActivity.this, phone,pwd,captcha,JZUser.getUserId());
				}
			}
		});
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated and set, and the extras read, before super.onCreate runs.
		View content = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_update_guest_phone", "layout"), null);
		setContentView(content);
		
		Bundle data = getIntent().getExtras();
		if (data != null) {
			String bindFlag = data.getString("bindFlag", "");
			if("jzyxsdk".equals(bindFlag)){
				isSDKInterface = true;
			}
			loginCode = data.getString("loginCode");
		}
		
		
		super.onCreate(savedInstanceState);	
		
		certification = JZYXSDK.getInstance().getCertification();
		
		service = new JZLoginService();
		
		initUI();
		
		MarkHelper.getInstance().mark("sdk19000");//升级账号绑定手机号码
	}

	/**
	 * 停止计数器
	 */
	@Override
	public void resetTimer() {
		// The null check covers a timer that was never started; the button is then enabled again,
		// turned gray and given the "get code" text.
		if (countTimer != null) {
			countTimer.cancel();
		}
		captchabButton.setEnabled(true);
		captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_new_gray", "color")));
		captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
	
	}

	
	/**
	 * 启动计数器
	 */
	@Override
	public void startTimer(long millisInFuture) {
		// The button stays disabled while the countdown runs, and a finish result from the timer
		// hands control back to resetTimer.
		captchabButton.setEnabled(false);
		captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_black", "color")));
		
		countTimer = new CountTimer(millisInFuture, Util.countDownInterval, new RequestListener() {

			@Override
			public void onResult(RequestResult resultCode, String result) {
				if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == resultCode) {
					resetTimer();
				} else {
					// Each tick result is in milliseconds and integer division truncates it, so
					// "59000" shows "59s" and "4500" shows "4s".
					String str = Long.parseLong(result) / 1000 + "s";
					captchabButton.setText(str);
				}
			}

		});
		countTimer.start();
	}

	@Override
	public void onDestroy() {
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroy();
	}
}
