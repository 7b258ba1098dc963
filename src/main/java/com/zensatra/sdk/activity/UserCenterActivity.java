/*
 * Account centre screen whose layout and content depend on the login type stored for the current
 * login code. onCreate builds JZAccountStore and JZLoginService and picks the guest or regular
 * layout from that type. initUI then fills the account label and, for non-guests, an avatar.
 * Avatars are downloaded off the main thread by AvatarLoadTask, which writes into the imageView
 * field set in initUI. The buttons lead to account switching, an account-status request through
 * the service, or account binding.
 */
package com.zensatra.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensatra.sdk.common.CircleImageView;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZSnsInfoStorage;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import java.util.Map;

public class UserCenterActivity extends BaseActivity {

	public JZLoginService service;
	/**
	 * Assigned only in the non-guest branch of initUI, before any AvatarLoadTask is started; the
	 * task writes its bitmap here.
	 */
	public CircleImageView imageView; //头像
	
	public JZAccountStore jzAccountStore;

	private void initUI(){
		
		ImageButton backButton = (ImageButton) findViewById(Util.getResourceId("jzyx_window_back", "id"));// 返回上一页
		if (backButton != null) {
			// The back button is hidden, and its click handler does nothing.
			backButton.setVisibility(View.INVISIBLE);
			backButton.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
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
		
		TextView account = (TextView) findViewById(Util.getResourceId("jzyx_user_center_account", "id")); //账号
		String loginType = jzAccountStore.getLoginType(JZUser.getLoginCode());
		
		// "guest" and "guester" are both treated as guest logins, matching the layout choice in
		// onCreate.
		if("guest".equals(loginType)||"guester".equals(loginType)){
			account.setText(String.format(Util.getText("jzyx_guest_name"),JZUser.getLoginCode()));  //游客
		}else{
			// Without a nickname, the stored token's login code is shown masked through fuzzyStr.
			if(Util.isBlank(JZUser.getNickname())){
				account.setText(Util.fuzzyStr(new JZStoreToken(JZYXSDK.getInstance().context).getLoginCode())); //直接登录
			}else{
				account.setText(JZUser.getNickname()); //第三方登录
			}
			
			imageView = (CircleImageView)findViewById(Util.getResourceId("jzyx_user_center_img", "id")); // 头像
			Map<String, String> info = jzAccountStore.getInfoForLoginCode(JZUser.getLoginCode());
			
			String headerImg = Util.getValueForKey(info, "header_img");
			
			// A platform icon is set first as a placeholder; a downloaded avatar replaces it only
			// if the download returns a bitmap.
			if("wx".equals(loginType)){ //微信
				imageView.setImageResource(Util.getResourceId("jzyx_wx_icon", "drawable"));
			}else if("qq".equals(loginType)){ //QQ
				imageView.setImageResource(Util.getResourceId("jzyx_qq_icon", "drawable"));
			}else{
				imageView.setImageResource(Util.getResourceId("jzyx_woobest_icon", "drawable"));
			}
			
			// A stored header_img URL takes priority; without one, the social-login info saved for
			// this login code is consulted.
			if(Util.isNotBlank(headerImg)){  //线程
				AvatarLoadTask loadT = new AvatarLoadTask();
				loadT.execute(new String[]{headerImg});
			}else{ //第三方
				JZSnsInfoStorage jzSnsInfoStorage = new JZSnsInfoStorage(
						JZYXSDK.getInstance().context);
				if(jzSnsInfoStorage.getInfoForlogin(JZUser.getLoginCode())!=null){
					Map<String, String> infoMap = jzSnsInfoStorage.getInfoForlogin(JZUser.getLoginCode());
					// 获得微信/QQ昵称
					String nickName = infoMap.get("nickname");
					// The social nickname overrides the label set above, and the face image is
					// loaded only when a nickname is present and a faceimg key exists.
					if(Util.isNotBlank(nickName)){
						account.setText(nickName); //第三方登录
						// 获得微信/QQ头像
						if(infoMap.containsKey("faceimg")){
							String img = infoMap.get("faceimg");
							AvatarLoadTask loadT = new AvatarLoadTask();
							loadT.execute(new String[]{img});
						}
					}
				}
			}
			
		}
		
		Button selectAccount = (Button) findViewById(Util.getResourceId("jzyx_user_center_select_account", "id")); //切换账号
		if (selectAccount != null) {
			selectAccount.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
					MarkHelper.getInstance().mark("sdk21040");//切换账号
					Intent intent = new Intent(UserCenterActivity.this, SelectActivity.class);
					Bundle data = new Bundle();
					data.putString("fromFlag", "UserCenterActivity");
					intent.putExtras(data);
					startActivity(intent);
					finish();
				}
			});
		}
		
		Button infoAccount = (Button) findViewById(Util.getResourceId("jzyx_user_center_info", "id")); //账号信息
		if (infoAccount != null) {
			infoAccount.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
					MarkHelper.getInstance().mark("sdk21050");//我的帐号
					// Only the request is started here, with this activity and the user id; any
					// screen change is left to the service.
					service.centerUserStatus(
							UserCenterActivity.this, JZUser.getUserId());
				}
			});
		}
		
		Button bindAccountButton=(Button) findViewById(Util.getResourceId("jzyx_user_center_bind_account", "id")); //绑定账号
		if(bindAccountButton!=null){
			bindAccountButton.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {}

				@Override
				public void onSingleClick() {
					
					MarkHelper.getInstance().mark("sdk21060");//绑定账号
					
					// Certification is switched on both in the SDK instance and in the extras
					// before UpdateGuestActivity opens, and this screen closes.
					JZYXSDK.getInstance().setCertification("on");
					
					Intent intent = new Intent(UserCenterActivity.this, UpdateGuestActivity.class);
					Bundle data = new Bundle();
					data.putString("fromFlag", "UserCenterActivity");
					data.putString("certification", "on");
					intent.putExtras(data);
					startActivity(intent);
					finish();
				}
			});
		}
		
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		jzAccountStore = new JZAccountStore(this);	
		
		service = new JZLoginService();
		
		// The login type is read before inflating because guests get a separate layout.
		String loginType = jzAccountStore.getLoginType(JZUser.getLoginCode());
		View content;
		if("guest".equals(loginType)||"guester".equals(loginType)){
			content = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_user_center_guest", "layout"), null);
		}else{
			content = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_user_center", "layout"), null);
		}
		setContentView(content);	
		
		super.onCreate(savedInstanceState);
		
		initUI();
		
		MarkHelper.getInstance().mark("sdk21000");//（进入）用户中心
	}

	/**
	 * A non-static inner task, so it holds this activity while downloading; the lint warning about
	 * that is suppressed.
	 */
	@SuppressLint("StaticFieldLeak")
	public class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		public Bitmap doInBackground(String... arg0) {
			// Only the first argument is used, e.g. execute(new String[]{url}) downloads that
			// single url.
			String imgUri = arg0[0];
			return Util.getHttpBitmap(imgUri);
		}

		@Override
		public void onPostExecute(Bitmap result) {
			// A null bitmap from a failed download leaves the placeholder icon in place.
			if (result != null) {
				imageView.setImageBitmap(result);
			}

		}
	}


}
