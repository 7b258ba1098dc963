/*
 * A TextView that cycles through the slash-separated phrases in mTexts, showing one every
 * mRepeatTime ms. startRepeat builds a main-looper Handler and a runnable that reposts itself, and
 * shows the first phrase at once. stopRepeat and detaching from the window clear the queue and
 * drop the handler. That also ends the chain, because the runnable reposts only while the handler
 * exists.
 */
package com.alibaba.cloudgame.mini.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class RepeatTextView extends TextView {
    private Handler mHandler;
    private Runnable mRunnable;
    private String mTexts = "欢迎体验云游戏极速版/您可以免费试玩云游戏/请尽快更新完整资源畅玩游戏";
    /**
     * 单位：毫秒
     */
    private int mRepeatTime = 2000;
    private int mRepeatCount = 0;

    public RepeatTextView(Context context) {
        super(context);
    }

    public RepeatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RepeatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void setRepeatTime(int repeatTime){
        // Values under 1000 ms are ignored, keeping the 2000 ms default or the last accepted
        // value.
        if (repeatTime >= 1000) {
            this.mRepeatTime = repeatTime;
        }
    }

    public void setTexts(String texts) {
        if (TextUtils.isEmpty(texts)) {
        }
    }

    public void startRepeat() {
        // The runnable is created only once, so it keeps the phrase array and length captured on
        // the first call.
        final String[] texts = mTexts.split("/");

        final int length = texts.length;

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // The counter wraps through the phrases: with 3 phrases, the fourth tick
                    // (count 3) shows the first phrase again.
                    setText(texts[(mRepeatCount++) % length]);
                    if (mHandler != null) {
                        mHandler.postDelayed(this, mRepeatTime);
                    }
                }
            };
        }
        // A restart resets to the first phrase. Removing the runnable first keeps a second start
        // from running two chains at once.
        mRepeatCount = 0;
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    public void stopRepeat() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
