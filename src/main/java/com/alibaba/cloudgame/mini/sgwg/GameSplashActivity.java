/*
 * Splash screen driven by the QuickSdk splash base class. When the splash ends, it starts
 * MainActivity and finishes itself so that back does not return here.
 */
package com.alibaba.cloudgame.mini.sgwg;

import android.content.Intent;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class GameSplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public void onSplashStop() {
        //关闭闪屏的回调
        Log.i("GameActivity", "onSplashStop: ");
        Intent intent = new Intent(GameSplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
