/*
 * Signs in with an account name and password through the login service, and links to phone login,
 * registration and password recovery. Each link starts the next screen with fromFlag
 * "CommonLoginActivity" and finishes this one, while the back button picks its target from the
 * fromFlag this screen received. Closing before any login reports a cancel result to the SDK's
 * login listener.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

public class CommonLoginActivity extends BaseActivity {

	public JZLoginService service;
	/**
	 * Origin screen name from the extras; it stays null when no extras arrive.
	 */
	public String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		View layout = getLayoutInflater().inflate(
				Util.getResourceId("jzyx_activity_common_login",
						"layout"), null);
		setContentView(layout);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getString("fromFlag");
		}
		service = new JZLoginService();
		super.onCreate(savedInstanceState);
		initUI();
		MarkHelper.getInstance().mark("sdk16000");
	}

	private void initUI() {
		ImageButton backbtn = (ImageButton) this
				.findViewById(Util.getResourceId("jzyx_window_back", "id"));
		if (backbtn != null) {
			backbtn.setOnClickListener(new CustomClickListener() {

				@Override
				public void onFastClick() {
				}

				@Override
				public void onSingleClick() {
					MarkHelper.getInstance().mark("sdk16010");
					// Only "PhoneInputActivity" leads back to the phone input screen; a blank
					// flag, "StartActivity" or any other value returns to the start screen.
					if (Util.isBlank(flag)) {
						Intent intent = new Intent(CommonLoginActivity.this,
								StartActivity.class);
						startActivity(intent);
					} else {
						if ("StartActivity".equals(flag)) {
							Intent intent = new Intent(
									CommonLoginActivity.this,
									StartActivity.class);
							startActivity(intent);
						} else if ("PhoneInputActivity".equals(flag)) {
							Intent intent = new Intent(
									CommonLoginActivity.this,
									PhoneInputActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									CommonLoginActivity.this,
									StartActivity.class);
							startActivity(intent);
						}
					}
					// Every branch finishes this screen after starting the target.
					finish();
				}
			});
		}
		ImageButton closebtn = (ImageButton) this
				.findViewById(Util.getResourceId("jzyx_window_close", "id"));
		if (closebtn != null) {
			closebtn.setOnClickListener(new CustomClickListener() {

				@Override
				public void onFastClick() {
				}

				@Override
				public void onSingleClick() {
					MarkHelper.getInstance().mark("sdk16020");
					// The cancel result is sent only when no user is logged in, so closing after a
					// successful login reports nothing.
					if (!JZUser.hasLogin()) {
						JZYXSDK.getInstance()
								.getLoginResultListener()
								.onResult(
										Constants.JZYX_ACTION_RET_LOGIN_CANCEL,
										Util.getText("jzyx_login_cancel"));
					}
					finish();
				}
			});
		}

		Button btnloginByPhone = (Button) this.findViewById(Util
				.getResourceId("jzyx_phone_goto_phone", "id"));
		if (btnloginByPhone != null) {
			btnloginByPhone.setOnClickListener(new CustomClickListener() {

				@Override
				public void onFastClick() {
				}

				@Override
				public void onSingleClick() {
					Intent intent = new Intent(CommonLoginActivity.this,
							PhoneInputActivity.class);
					Bundle bundle = new Bundle();
					// Passes this screen's name as fromFlag, the same key this screen reads from
					// its own extras.
					bundle.putString("fromFlag", "CommonLoginActivity");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
		}

		TextView btngoreg = (TextView) this.findViewById(Util.getResourceId(
				"jzyx_common_login_reg_common", "id"));
		if (btngoreg != null) {
			btngoreg.setOnClickListener(new CustomClickListener() {

				@Override
				public void onFastClick() {
				}

				@Override
				public void onSingleClick() {
					MarkHelper.getInstance().mark("sdk16040");
					Intent intent = new Intent(CommonLoginActivity.this,
							CommonRegActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("fromFlag", "CommonLoginActivity");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}

			});
		}

		TextView btnforgetpwd = (TextView) this.findViewById(Util
				.getResourceId("jzyx_common_login_forget_pwd", "id"));
		if (btnforgetpwd != null) {
			btnforgetpwd.setOnClickListener(new CustomClickListener() {

				@Override
				public void onFastClick() {
				}

				@Override
				public void onSingleClick() {
					Intent intent = new Intent(CommonLoginActivity.this,
							ForgetPwdActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("fromFlag", "CommonLoginActivity");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}

			});
		}

		final EditText pwdEditText = (EditText) this.findViewById(Util
				.getResourceId("jzyx_common_pwd_input", "id"));

		final EditText accountEditText = (EditText) this.findViewById(Util
				.getResourceId("jzyx_common_login_input", "id"));

		ImageView passwordicon = (ImageView) this.findViewById(Util
				.getResourceId("jzyx_password_is_visible", "id"));
		// Attaches the base class show/hide toggle; nothing happens if the icon view is absent.
		passwordShowOrHideen(passwordicon, pwdEditText);

		Button btNextStep = (Button) this.findViewById(Util.getResourceId(
				"jzyx_login_btn_login", "id"));
		btNextStep.setOnClickListener(new CustomClickListener() {

			@Override
			public void onFastClick() {

			}

			@Override
			public void onSingleClick() {
				// The account and password are used as typed, with no trimming or space removal,
				// unlike the bind screens.
				String account = accountEditText.getText().toString();
				String pwd = pwdEditText.getText().toString();
				Util.hideSoftKeyboard(CommonLoginActivity.this);

				// Checks run in order and stop at the first failure: blank account, blank
				// password, then account length of 6 to 50. For example, "abc12" with a password
				// entered is rejected for its length.
				if (Util.isBlank(account)) {
					Util.showToast(Util
							.getText("jzyx_common_login_account_blank"));
				} else if (Util.isBlank(pwd)) {
					Util.showToast(Util
							.getText("jzyx_common_login_pwd_blank"));
				} else if (account.length() < 6 || account.length() > 50) {
					Util.showToast(Util
							.getText("jzyx_login_and_fgt_account_len"));
				} else {
					MarkHelper.getInstance().mark("sdk16030");
					// The service handles the login result; this screen does not finish on submit.
					service.commonLogin(CommonLoginActivity.this, account,
							pwd);
				}
			}

		});
		// When the SDK reports guest login as off, the registration link is made invisible.
		// INVISIBLE keeps its space in the layout, and its listener stays attached.
		if (!JZYXSDK.getInstance().getGuestLogin()) {
			if (btngoreg != null) {
				btngoreg.setVisibility(View.INVISIBLE);
			}
		}

	}
}
