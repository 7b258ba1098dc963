/*
 * Filters taps in two stages: a 200 ms gap check against a click time shared through JZYXSDK, then
 * a per-listener gap of timeInterval that routes the tap to onSingleClick or onFastClick.
 */
package com.zensatra.sdk.lib;

import android.view.View;

import com.zensatra.sdk.core.JZYXSDK;

/**
 * 防重复点击
 */
public abstract class CustomClickListener implements View.OnClickListener {
    // 两次点击按钮之间的间隔，默认为200ms
    public long timeInterval = 200;
    // 上次点击的时间
    public long mLastClickTime;

    public CustomClickListener() {

    }

    public CustomClickListener(long ms) {
        this.timeInterval = ms;
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        long lastTime = JZYXSDK.getInstance().getLastClickTime();
        // Written before either check, so every ignored tap restarts the shared 200 ms window.
        JZYXSDK.getInstance().setLastClickTime(nowTime);

        if (nowTime-lastTime<200){//全局点击间隔不足200ms时忽略
            return;
        }
        if (nowTime - mLastClickTime > timeInterval) {
            onSingleClick();
            mLastClickTime = nowTime;
            JZYXSDK.getInstance().setLoginIng(false);
        } else {
            onFastClick();
        }
    }

    public abstract void onSingleClick();

    public abstract void onFastClick();

}
