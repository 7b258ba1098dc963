/*
 * Short welcome banner shown after login that greets the current login code and closes itself
 * after a 1600 ms countdown. A static field holds the latest instance, so a new banner finishes
 * the previous one, and onDestroy clears the field only if it still points at this instance. On
 * timeout or back press it clears the SDK's logging-in flag before closing. finish applies the
 * theme's close animations read in onCreate.
 */
package com.zensatra.sdk.activity;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Most recent banner instance; set to null once that instance is destroyed.
	 */
	public static WelcomeActivity context;

	public CountTimer countTimer; // 计数器

	public int activityCloseEnterAnimation;
	public int activityCloseExitAnimation;
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// BaseActivity's overload that takes a gravity places this window at the top.
		super.onCreate(savedInstanceState,Gravity.TOP);
		setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_welcome", "layout"), null));
		// An earlier banner still on screen is closed, so only one stays visible.
		if (context != null && !context.isFinishing()) {
			context.finish();
			overridePendingTransition(Util.getResourceId("jzyx_welcome_activity_close", "anim"), 0);
		}
		context = this;
		
		// Only the finish result is handled; tick results are ignored.
		countTimer = new CountTimer(1600, Util.countDownInterval, new RequestListener() {
			@Override
			public void onResult(RequestResult resultCode, String result) {
				if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == resultCode) {
					JZYXSDK.getInstance().setLoginIng(false);
					WelcomeActivity.this.finish();
				}
			}
		});
		countTimer.start();
		
		String text = Util.getText("jzyx_welcome_content_title");
		TextView welcome_content_tw = (TextView)findViewById(Util.getResourceId("jzyx_welcome_content_tw", "id")); //账号 
		welcome_content_tw.setText(String.format(text, JZUser.getLoginCode()));
		
		// Two-step lookup: first the theme's window animation style, then that style's close-enter
		// and close-exit animations, each defaulting to 0 when not defined.
		TypedArray activityAnimStyles = getTheme().obtainStyledAttributes(new int[] { 
				android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityAnimStyles.getResourceId(0, 0);
		activityAnimStyles.recycle();  
		activityAnimStyles = getTheme().obtainStyledAttributes(windowAnimationStyleResId,   
				new int[] {android.R.attr.activityCloseEnterAnimation,    
			android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = activityAnimStyles.getResourceId(0, 0);  
		activityCloseExitAnimation = activityAnimStyles.getResourceId(1, 0);
		activityAnimStyles.recycle();  
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applies the close animations stored in onCreate to this activity's own exit.
		overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (countTimer != null) {
			countTimer.cancel();
		}
		// Without this check, destroying an older banner would clear the reference to a newer one.
		if (context == this) {
			context = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The logging-in flag is cleared before the default back handling closes the screen.
		JZYXSDK.getInstance().setLoginIng(false);
		super.onBackPressed();
		context.finish();
	}

}
