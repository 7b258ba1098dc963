/*
 * Account info screen showing the masked login code, the bound phone and ID, and links to bind or
 * reset. Values come from intent extras read in onCreate (id_code, telphone_set) and from JZUser,
 * and inside initUI a non-blank JZUser value replaces the extra. Each link opens another activity
 * and finishes this one. The layout depends on the SDK start type.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

/**
 * @类名  UserCenterInfoActivity
 * @功能描述 用户中心---账号信息
 */
public class UserCenterInfoActivity extends BaseActivity {

	
	private void initUI(){
		
		ImageButton backButton = (ImageButton) findViewById(Util.getResourceId("jzyx_window_back", "id"));// 返回上一页
		if (backButton != null) {
			backButton.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
					// Back starts UserCenterActivity again as a new activity and closes this one.
					Intent intent = new Intent(UserCenterInfoActivity.this, UserCenterActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		
		ImageButton closeButton = (ImageButton) findViewById(Util.getResourceId("jzyx_window_close", "id"));// 页面的右关闭按钮
		if (closeButton != null) {
			closeButton.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
					finish();
				}
			});
		}
		
		TextView woobest_account = (TextView) findViewById(Util.getResourceId("jzyx_user_center_woobest_account", "id")); //绑定账号
		
		TextView bindPhone = (TextView) findViewById(Util.getResourceId("jzyx_user_center_phone_bind", "id")); //去绑定
		TextView bindPhone_ok = (TextView) findViewById(Util.getResourceId("jzyx_user_center_phone_bind_ok", "id")); // 已绑定

		TextView bindIdCode = (TextView) findViewById(Util.getResourceId("jzyx_user_center_idcode_bind", "id")); //去绑定
		TextView bindIdCode_ok = (TextView) findViewById(Util.getResourceId("jzyx_user_center_idcode_bind_ok", "id")); // 已绑定
		
		String ext = JZUser.getPhoneExt();
		String idcode = JZUser.getIdCode();
		
		woobest_account.setText(Util.fuzzyStr(JZUser.getLoginCode()));
		
		//绑定手机
		if( bindPhone != null){
			// JZUser's phone value wins over the extra; for example, with an empty extra and a
			// non-blank ext, ext is displayed.
			if(Util.isNotBlank(ext)){
				telphone_set = ext;
			}
			if(Util.isNotBlank(telphone_set)){
				bindPhone_ok.setText(telphone_set); // 显示已绑定
				bindPhone_ok.setVisibility(View.VISIBLE);
				bindPhone.setVisibility(View.GONE);
			}
			bindPhone.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
					Intent intent = new Intent(UserCenterInfoActivity.this, BindPhoneActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		
		// The same precedence holds for the ID: JZUser's id code replaces the extra when it is not
		// blank.
		if(Util.isNotBlank(idcode)){
			id_code = idcode;
		}
		//绑定身份证
		if(Util.isNotBlank(id_code)){
			bindIdCode_ok.setText(id_code); // 显示实名信息
			bindIdCode_ok.setVisibility(View.VISIBLE);
			bindIdCode.setVisibility(View.GONE);
		}
		
		bindIdCode.setOnClickListener(new CustomClickListener() {
			@Override
			public void onFastClick() {}

			@Override
			public void onSingleClick() {
				MarkHelper.getInstance().mark("sdk31040");//设置账号信息点击绑定身份证
				Intent intent = new Intent(UserCenterInfoActivity.this, BindIdentityActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		TextView setPwdText = (TextView) findViewById(Util.getResourceId("jzyx_user_center_pwd", "id")); //设置（重置）密码
		setPwdText.setOnClickListener(new CustomClickListener() {
			@Override
			public void onFastClick() {}

			@Override
			public void onSingleClick() {
				MarkHelper.getInstance().mark("sdk31050");//设置账号信息（重置）信息
				Intent intent = new Intent(UserCenterInfoActivity.this, ResetPwdActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Filled from the extras in onCreate, then possibly replaced in initUI.
	 */
	public String id_code ="";
	
	public String telphone_set = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		View content;
		
		// The "onepass" start type selects a separate layout.
		if("onepass".equals(JZYXSDK.getInstance().getStartType())){ //一键登录
			content = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_user_center_info_onepass", "layout"), null);
		}else{
			content = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_user_center_info", "layout"), null);	
		}
		
		setContentView(content);
		
		// The extras are read before initUI so these fields hold their values when initUI decides
		// what to show.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			id_code = data.getString("id_code");
		    telphone_set = data.getString("telphone_set");
		}
		
		super.onCreate(savedInstanceState);
		
		initUI();
		
		MarkHelper.getInstance().mark("sdk31000");//设置账号信息
	}
	
}
