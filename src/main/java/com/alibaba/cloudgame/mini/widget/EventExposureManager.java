/*
 * Shows a scrolling text box of event messages laid over an activity's content view. Messages sent
 * before init, or after destroy, are kept in a buffer and written out ahead of the next message
 * once a text box exists. expose and destroy are synchronized on the singleton.
 */
package com.alibaba.cloudgame.mini.widget;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.utils.ContextUtils;

public class EventExposureManager {

    private ViewGroup mRootLayout;
    private View mContainer;
    private TextView mTxtEventBox;
    private StringBuilder mPendingMessages = new StringBuilder();

    private EventExposureManager() {

    }

    private static final class SingleHolder {
        private static final EventExposureManager INSTANCE = new EventExposureManager();
    }

    public static EventExposureManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public synchronized void destroy() {
        if (mRootLayout != null) {
            mRootLayout.removeView(mContainer);
        }
        mRootLayout = null;
        mContainer = null;
        mTxtEventBox = null;
    }

    /**
     * Inflates the overlay without attaching it, then adds it to the content view as its last
     * child so it draws on top.
     */
    public void init(Activity activity) {
        mRootLayout = ContextUtils.getActivityContentView(activity);
        mContainer = LayoutInflater.from(activity).inflate(R.layout.event_exposure_view, mRootLayout, false);
        mTxtEventBox = mContainer.findViewById(R.id.event_box);
        mTxtEventBox.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRootLayout.addView(mContainer);
    }

    public synchronized void expose(String msg) {
        if (mTxtEventBox == null) {
            mPendingMessages.append(msg + "\n");
            return;
        }

        if (mPendingMessages.length() != 0) {
            mTxtEventBox.append(mPendingMessages.toString());
            mPendingMessages.setLength(0);
        }

        mTxtEventBox.append(msg + "\n");

        // Keeps the newest line in view: e.g. 20 lines of 30 px give 600, so in a 400 px box the
        // text scrolls to 200.
        int offset = mTxtEventBox.getLineCount() * mTxtEventBox.getLineHeight();
        if (offset > mTxtEventBox.getHeight()) {
            mTxtEventBox.scrollTo(0, offset - mTxtEventBox.getHeight());
        }
    }
}
