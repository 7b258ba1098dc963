/*
 * Forwards CountDownTimer ticks and the finish to a RequestListener as result codes with text
 * payloads.
 */
package com.zensatra.sdk.common;

import android.os.CountDownTimer;

import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;

/**
 * Count-down of the SMS resend button: each tick sends the milliseconds left, then a finish.
 */
public class CountTimer extends CountDownTimer {

    private final RequestListener listener;

    public CountTimer(long millisInFuture, long countDownInterval, RequestListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining time goes out as decimal text, e.g. a tick with 42000 ms left sends
        // "42000"; the listener must be non-null or the tick throws.
        listener.onResult(RequestResult.JZYX_ACTION_RET_TIME_TICK, String.valueOf(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        listener.onResult(RequestResult.JZYX_ACTION_RET_TIME_FINISH, "0");
    }
}
