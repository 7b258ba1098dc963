/*
 * Provides the shared window setup for the SDK's dialog-style screens: getResources pins the font
 * scale to 1, resizeActivty sizes and places the window, and passwordShowOrHideen wires a
 * show/hide toggle. Subclasses set their layout and then call onCreate, which applies the
 * configuration, resizes the window and stores the current time as the SDK's last click time.
 * startTimer and resetTimer are empty hooks for subclasses that run a countdown.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.utils.Util;

public class BaseActivity extends Activity {
	/**
	 * Flipped on every toggle click in passwordShowOrHideen and starts false.
	 */
	public boolean isPwdVisible = false;
	/**
	 * Window gravity applied by resizeActivty; the two-argument onCreate replaces it before
	 * resizing.
	 */
	public int gravity = Gravity.CENTER;

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != 1) {// 非默认值
			config.fontScale = 1;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration config = getResources().getConfiguration();
		Resources res = getResources();
		res.updateConfiguration(config, res.getDisplayMetrics());
		this.resizeActivty();
		long buttonDownTime = System.currentTimeMillis();
		JZYXSDK.getInstance().setLastClickTime(buttonDownTime);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void startTimer(long totalTime) {

	}

	public void resetTimer() {

	}

	/**
	 * Does nothing when passwordIcon is null. Otherwise each click swaps between masked and plain
	 * text, changes the icon, and puts the cursor back at the end of the text.
	 */
	public void passwordShowOrHideen(final ImageView passwordIcon, final EditText passwordEdit) {
		if (passwordIcon != null) {
			passwordIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
						passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						int resid0 = Util.getResourceId("jzyx_password_unvisible", "drawable");
						passwordIcon.setImageResource(resid0);
					} else {
						passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						int resid0 = Util.getResourceId("jzyx_password_visible", "drawable");
						passwordIcon.setImageResource(resid0);
					}
					isPwdVisible = !isPwdVisible;
					Spannable spanText = passwordEdit.getText();
					if (spanText != null) {
						Selection.setSelection(spanText, spanText.length());
					}
				}
			});
		}
	}

	public void resizeActivty() {
		getWindow().setGravity(this.gravity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; // 宽度
		int screenHeight = dm.heightPixels; // 高度
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();

		// Width is 80% of heightPixels when the SDK reports landscape and 80% of widthPixels
		// otherwise, and height is 94% of that width. For example, a portrait screen 1080 pixels
		// wide gives a window of 864 by 812.
		if ("landscape".equals(JZYXSDK.getInstance().getOrientation())) {
            params.width = (int) (screenHeight * 0.8);
            params.height = (int) (params.width * 0.94);
        } else {
            params.width = (int) (screenWidth * 0.8);
            params.height = (int) (params.width * 0.94);
        }

		getWindow().setAttributes(params);
	}

	/**
	 * This variant sets gravity before resizing, and unlike onCreate(Bundle) it does not record
	 * the last click time.
	 */
	public void onCreate(Bundle savedInstanceState, int gravity) {
		this.gravity = gravity;
		super.onCreate(savedInstanceState);
		Configuration config = getResources().getConfiguration();
		Resources res = getResources();
		res.updateConfiguration(config, res.getDisplayMetrics());
		this.resizeActivty();
	}
}
