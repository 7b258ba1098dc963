/*
 * Collects a real name and an ID number and sends them to the login service. It either binds an
 * identity to the current user or, when reached from the guest phone upgrade, sends them together
 * with the phone account, password and verify code. Extras read before super.onCreate decide how
 * initUI behaves: bindFlag "jzyxsdk" hides the back button, while arrival from either guest
 * upgrade screen relabels the submit button and overrides that flag. Back returns to the calling
 * screen and forwards loginCode, bindFlag and certification.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

public class BindIdentityActivity extends BaseActivity {

	public JZLoginService service;
	public String fromFlag = "", loginCode = "";
	public String verifyCode = "", password = "";
	public boolean isRegBuild = false;
	public String certification = "on";
	public boolean isSDKInterface = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		View layout = getLayoutInflater()
				.inflate(
						Util.getResourceId("jzyx_activity_bind_identity",
								"layout"), null);
		setContentView(layout);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The field defaults hold only when no extras bundle arrives; with a bundle, a missing
			// key reads as null.
			fromFlag = bundle.getString("fromFlag");
			loginCode = bundle.getString("loginCode");
			password = bundle.getString("password");
			verifyCode = bundle.getString("verifyCode");
			certification = bundle.getString("certification");
			String bindFlag = bundle.getString("bindFlag");
			if ("jzyxsdk".equals(bindFlag)) {
				isSDKInterface = true;
			}
			// A guest upgrade origin wins over bindFlag, so the back button stays visible for
			// those screens.
			if ("UpdateGuestPhoneActivity".equals(fromFlag) || "UpdateGuestCommonActivity".equals(fromFlag)) {
				isRegBuild = true;
				isSDKInterface = false;
			}
		}
		super.onCreate(savedInstanceState);
		service = new JZLoginService();
		MarkHelper.getInstance().mark("sdk20000");
		initUI();
	}

	private void initUI() {
		ImageButton backbtn = (ImageButton) this
				.findViewById(Util.getResourceId("jzyx_window_back", "id"));
		if (isSDKInterface) {
			backbtn.setVisibility(View.INVISIBLE);
		}
		if (backbtn != null) {
			backbtn.setOnClickListener(new CustomClickListener() {

				@Override
				public void onFastClick() {
				}

				@Override
				public void onSingleClick() {
					MarkHelper.getInstance().mark("sdk20010");
					Intent intent = null;
					Bundle bundle = new Bundle();
					// Returns to the guest upgrade screen named by fromFlag with its loginCode, or
					// to the user centre for any other origin.
					if ("UpdateGuestPhoneActivity".equals(fromFlag)) {
						intent = new Intent(BindIdentityActivity.this,
								UpdateGuestPhoneActivity.class);
						bundle.putString("loginCode", loginCode);
					} else if ("UpdateGuestCommonActivity".equals(fromFlag)) {
						intent = new Intent(BindIdentityActivity.this,
								UpdateGuestCommonActivity.class);
						bundle.putString("loginCode", loginCode);
					} else {
						intent = new Intent(BindIdentityActivity.this,
								UserCenterInfoActivity.class);
					}
					if (isSDKInterface) {
						bundle.putString("bindFlag", "jzyxsdk");
					}
					bundle.putString("certification", certification);
					intent.putExtras(bundle);
					startActivity(intent);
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
					MarkHelper.getInstance().mark("sdk20020");
					finish();
				}
			});
		}
		final EditText idNumberEt = (EditText) this.findViewById(Util
				.getResourceId("jzyx_bind_id_et_number", "id"));
		final EditText idNameEt = (EditText) this.findViewById(Util
				.getResourceId("jzyx_bind_id_et_name", "id"));
		Button btnSure = (Button) this.findViewById(Util.getResourceId(
				"jzyx_bind_identity_btn_sure", "id"));
		if (isRegBuild) {
			btnSure.setText(Util.getText("jzyx_guest_bind_woobest_submit"));
		}
		btnSure.setOnClickListener(new CustomClickListener() {
			@Override
			public void onFastClick() {

			}

			@Override
			public void onSingleClick() {
				Util.hideSoftKeyboard(BindIdentityActivity.this);
				// Spaces are removed before the checks, so a name typed as "Li Ming" is measured
				// as six characters.
				String idnumStr = idNumberEt.getText().toString()
						.replace(" ", "");
				String idNameStr = idNameEt.getText().toString()
						.replace(" ", "");
				idNameStr = Util.replaceBlank(idNameStr);
				if (Util.isBlank(idNameStr)) {
					Util.showToast(Util.getText("jzyx_name_error_blank"));
					return;
				} else if (idNameStr.length() < 2 || idNameStr.length() > 6) {
					Util.showToast(Util.getText("jzyx_name_short_blank"));
					return;
				}
				if (Util.isBlank(idnumStr)) {
					Util.showToast(Util.getText("jzyx_identity_id_error_blank"));
				} else if (idnumStr.length() < 15) {
					Util.showToast(Util.getText("jzyx_identity_id_len_error"));
				} else {
					MarkHelper.getInstance().mark("sdk20030");
					// From the guest phone upgrade, the combined registration runs only when
					// loginCode, password and verifyCode are all non-blank; otherwise the click
					// does nothing more.
					if ("UpdateGuestPhoneActivity".equals(fromFlag)) {
						if (Util.isNotBlank(loginCode)
								&& Util.isNotBlank(password)
								&& Util.isNotBlank(verifyCode)) {
							service.commonRegIdentityAndPhone(
									BindIdentityActivity.this, loginCode,
									password, idNameStr, idnumStr,
									JZUser.getUserId(), verifyCode);
						}

					} else {
						// Every other origin, including the guest common upgrade, binds the
						// identity to the current user id.
						service.idCodeBind(BindIdentityActivity.this,
								JZUser.getUserId(), idNameStr, idnumStr);
					}
				}
			}
		});
	}
}
