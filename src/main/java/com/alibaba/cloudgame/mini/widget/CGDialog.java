/*
 * Builds a centered modal dialog from one shared layout: top icon, title, message, an extra view
 * supplied by the subclass, and up to two action buttons. Callers fill a Builder and pass it to
 * apply, which copies its CGDialogParam into the views and derives a uniqueId from the param's
 * text form; then they call show. A static record of the last shown dialog lets show skip a dialog
 * whose uniqueId matches the one on screen, and dismiss any other dialog first. When the param
 * enables auto text, onStart runs a five-second countdown on the confirm button through a
 * main-looper Handler and then calls the param's ICountDownCallback. dismiss stops that countdown
 * and clears the callback.
 */
package com.alibaba.cloudgame.mini.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.utils.DisplayUtils;
import com.alibaba.cloudgame.mini.utils.FocusViewUtil;
import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Subclasses supply the extra content through getContentView, which apply calls on every run. The
 * dialog itself handles button clicks and the focus scaling of both buttons.
 */
public abstract class CGDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "CGDialog";

    private LinearLayout mDialogRoot;
    private ImageView mImgTopIcon;
    private TextView mTxtTitle;
    private TextView mTxtMessage;
    private LinearLayout mExtraContent;
    private LinearLayout mActionContainer;
    private TextView mTxtCancel;
    private TextView mTxtConfirm;

    /**
     * Text form of the last applied param, which show compares with the last shown dialog's value;
     * it stays null until apply runs.
     */
    private String uniqueId;

    /**
     * The view tree is built and the window styled at construction, but the views get content only
     * once apply is called with a Builder.
     */
    public CGDialog(@NonNull Context context) {
        super(context, R.style.CGDialogStyle);

        createDialogRoot();
        setWindowStyle();
    }

    /**
     * Returns without building anything when no inflater is available, which leaves every view
     * field null. Both buttons send their clicks and focus changes back to this dialog.
     */
    private void createDialogRoot() {
        if (getContext() == null || LayoutInflater.from(getContext()) == null) {
            return;
        }

        mDialogRoot = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_custom_cg_dialog, null);
        mImgTopIcon = mDialogRoot.findViewById(R.id.cg_dialog_top_icon);
        mTxtTitle = mDialogRoot.findViewById(R.id.cg_dialog_title);
        mTxtMessage = mDialogRoot.findViewById(R.id.cg_dialog_message);
        mExtraContent = mDialogRoot.findViewById(R.id.cg_dialog_extra_content);
        mActionContainer = mDialogRoot.findViewById(R.id.cg_dialog_action_layout);
        mTxtCancel = mDialogRoot.findViewById(R.id.cg_dialog_action_cancel);
        mTxtCancel.setOnClickListener(this);
        mTxtCancel.setOnFocusChangeListener(this);
        mTxtConfirm = mDialogRoot.findViewById(R.id.cg_dialog_action_confirm);
        mTxtConfirm.setOnClickListener(this);
        mTxtConfirm.setOnFocusChangeListener(this);

        // The root is 280dp wide, converted to pixels by DisplayUtils.dip2px, and as tall as its
        // content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mDialogRoot, layoutParams);
    }

    /**
     * The listeners are read from the Builder's param at click time, so they reflect that object's
     * current state rather than a copy taken in apply.
     */
    private View.OnClickListener getCancelListener() {
        return (mBuilder.getCGDialogParam() == null || mBuilder.getCGDialogParam().cancelBtn == null) ? null : mBuilder.getCGDialogParam().cancelBtn.listener;
    }

    private View.OnClickListener getConfirmListener() {
        return (mBuilder.getCGDialogParam() == null || mBuilder.getCGDialogParam().confirmBtn == null) ? null : mBuilder.getCGDialogParam().confirmBtn.listener;
    }

    private boolean hasCancelButton(@NonNull CGDialogParam cgDialogParam) {
        return cgDialogParam != null && cgDialogParam.cancelBtn != null;
    }

    private boolean hasConfirmButton(@NonNull CGDialogParam cgDialogParam) {
        return cgDialogParam != null && cgDialogParam.confirmBtn != null;
    }

    private boolean hasMessage(@NonNull CGDialogParam cgDialogParam) {
        return cgDialogParam != null && !TextUtils.isEmpty(cgDialogParam.message);
    }

    private boolean hasTitle(@NonNull CGDialogParam cgDialogParam) {
        return cgDialogParam != null && !TextUtils.isEmpty(cgDialogParam.title);
    }

    private boolean hasTopIcon(@NonNull CGDialogParam cgDialogParam) {
        return cgDialogParam != null && cgDialogParam.topIconResId != null;
    }

    /**
     * Dismisses only when the dialog's context unwraps one level to an Activity that is neither
     * finishing nor destroyed; with any other base context the window stays open.
     */
    private void safeDismiss() {
        Context mContext = ((ContextWrapper) getContext()).getBaseContext();
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                super.dismiss();
            }
        }
    }

    /**
     * Uses the same Activity check as safeDismiss. The dialog is recorded as last shown only when
     * it was actually shown, so a refused show leaves no record.
     */
    private void safeShow() {
        Context mContext = ((ContextWrapper) getContext()).getBaseContext();
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                super.show();
                sLastCGDialog = this;
            }
        }
    }

    /**
     * Clears the window background and the decor padding so that the inflated 280dp root sets the
     * visible size. It also centers the window and dims what lies behind it by half.
     */
    private void setWindowStyle() {
        Window mDialogWindow = getWindow();
        if (mDialogWindow != null) {
            mDialogWindow.setGravity(Gravity.CENTER);
            mDialogWindow.setDimAmount(0.5f);
            mDialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mDialogWindow.setBackgroundDrawable(new BitmapDrawable());
            mDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialogWindow.setAttributes(lp);
        }
    }

    /**
     * Confirm label captured in onStart; each countdown label is built on it, and it is restored
     * when the count ends.
     */
    private String mConfirmText;
    private Builder mBuilder;
    /**
     * Copy of the param callback taken in apply. removeRunnable nulls the param's callback on
     * dismiss, and onStart puts this copy back so that a dialog shown again still gets its finish
     * notice.
     */
    private ICountDownCallback mCountDownCallback;
    /**
     * Extra view added by the last apply, kept so that the next apply can remove it before adding
     * a new one.
     */
    private View mAddedContentView;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left in the countdown; onStart resets it to 5 before each run.
     */
    private int mLeftTime = 5;

    // Counts down on the confirm button once per second, then notifies the callback.
    private Runnable myRunnale = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(TAG, "run myRunnale-----mLeftTime=" + mLeftTime + " hascode=" + this.hashCode());
            // Trace with a confirm label of OK, starting from 5: the label reads "OK 5s", "OK 4s"
            // through "OK 1s", one second apart, and each tick posts the next before decrementing.
            // The sixth run sees 0, restores "OK" and fires the callback, about five seconds after
            // the first label.
            if (mLeftTime > 0) {
                String text = mConfirmText + " " + mLeftTime + "s";
                mTxtConfirm.setText(text);
                mHandler.postDelayed(myRunnale, 1000);
                mLeftTime--;
            } else {
                mTxtConfirm.setText(mConfirmText);
                LogUtils.i(TAG, "run: mBuilder.getCGDialogParam()=" + mBuilder.getCGDialogParam() + " mBuilder.getCGDialogParam().callback=" + mBuilder.getCGDialogParam().callback);
                if (mBuilder.getCGDialogParam().callback != null) {
                    mBuilder.getCGDialogParam().callback.countDownFinish();
                }
            }
        }
    };

    /**
     * Must run before show, because dismiss, onStart and the button handlers all read the Builder
     * stored here.
     */
    public void apply(Builder builder) {
        mBuilder = builder;
        mCountDownCallback = builder.getCGDialogParam().callback;
        apply(builder.getCGDialogParam());
    }

    @Override
    public void dismiss() {
        // Order: close the window, stop the countdown and drop its callback, then clear the
        // last-shown record when it is this dialog so a later show is not skipped as a duplicate.
        safeDismiss();
        removeRunnable();
        if (sLastCGDialog == this) {
            sLastCGDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, so the countdown has stopped and the last-shown record is
        // cleared before the caller's listener runs.
        if (v.getId() == R.id.cg_dialog_action_cancel) {
            dismiss();
            View.OnClickListener onClickListener = getCancelListener();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.cg_dialog_action_confirm) {
            dismiss();
            View.OnClickListener onClickListener = getConfirmListener();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        FocusViewUtil.scaleView(v, hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The countdown runs only when the param has autoUpdateText set and apply has stored a
        // Builder. onStart runs on each show, so the count restarts from 5 every time the dialog
        // appears.
        if (mBuilder != null && mBuilder.getCGDialogParam().autoUpdateText && mTxtConfirm != null) {
            mConfirmText = (String) mTxtConfirm.getText();
            // Drops any tick still queued from an earlier run so that an old chain does not keep
            // rewriting the label next to the new one.
            mHandler.removeCallbacksAndMessages(null);
            mLeftTime = 5;
            if (mBuilder.getCGDialogParam().callback == null) {
                mBuilder.getCGDialogParam().callback = mCountDownCallback;
            }
            TraceUtils.i(TAG, "run show post hashcode=" + this.hashCode());
            // The first tick runs as soon as the main looper reaches it, so the full five seconds
            // shows before any delay.
            mHandler.post(myRunnale);
        }
    }

    /**
     * Clears the param's callback and every task queued on this dialog's Handler, so a countdown
     * that is cut short does not report that it finished.
     */
    public void removeRunnable() {
        TraceUtils.i(TAG, "run removeRunnable hashcode=" + this.hashCode());
        mBuilder.getCGDialogParam().callback = null;
        mHandler.removeCallbacks(myRunnale);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Last dialog shown through safeShow, shared by all instances. dismiss clears it only when it
     * points to the dialog being dismissed.
     */
    static CGDialog sLastCGDialog;

    // Skips showing when an identical dialog is already shown; otherwise replaces the previous one.
    @Override
    public void show() {
        if (sLastCGDialog != null && sLastCGDialog.uniqueId.equals(uniqueId)) {
            return;
        }
        if (sLastCGDialog != null) {
            sLastCGDialog.dismiss();
        }
        safeShow();
    }

    public abstract View getContentView();

    public abstract void onContentViewUpdate(Object... params);

    /**
     * Each part is shown only when its param value is present and hidden otherwise, so a dialog
     * applied again with fewer fields loses the old ones.
     */
    private void apply(@NonNull CGDialogParam cgDialogParam) {
        if (hasTopIcon(cgDialogParam)) {
            mImgTopIcon.setBackgroundResource(cgDialogParam.topIconResId);
            mImgTopIcon.setVisibility(View.VISIBLE);
        } else {
            mImgTopIcon.setVisibility(View.GONE);
        }

        if (hasTitle(cgDialogParam)) {
            mTxtTitle.setText(cgDialogParam.title);
            mTxtTitle.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
        }

        if (hasMessage(cgDialogParam)) {
            mTxtMessage.setText(cgDialogParam.message);
            mTxtMessage.setVisibility(View.VISIBLE);
        } else {
            mTxtMessage.setVisibility(View.GONE);
        }

        // The subclass content replaces any added by an earlier apply. A null content hides the extra area.
        View contentView = getContentView();
        if (mAddedContentView != null) {
            mExtraContent.removeView(mAddedContentView);
        }
        mAddedContentView = contentView;
        if (contentView != null) {
            mExtraContent.setVisibility(View.VISIBLE);
            mExtraContent.addView(contentView);
        } else {
            mExtraContent.setVisibility(View.GONE);
        }

        // When neither button is set, the visibility of the action row is left as it was.
        if (hasCancelButton(cgDialogParam) || hasConfirmButton(cgDialogParam)) {
            mActionContainer.setVisibility(View.VISIBLE);
            if (hasCancelButton(cgDialogParam)) {
                mTxtCancel.setText(cgDialogParam.cancelBtn.title);
                mTxtCancel.setVisibility(View.VISIBLE);
            } else {
                mTxtCancel.setVisibility(View.GONE);
            }
            if (hasConfirmButton(cgDialogParam)) {
                mTxtConfirm.setText(cgDialogParam.confirmBtn.title);
                mTxtConfirm.setVisibility(View.VISIBLE);
            } else {
                mTxtConfirm.setVisibility(View.GONE);
            }
            // The 20dp end margin on cancel separates the two buttons; it is set only when both
            // are present.
            if (hasCancelButton(cgDialogParam) && hasConfirmButton(cgDialogParam)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTxtCancel.getLayoutParams();
                params.setMarginEnd(DisplayUtils.dip2px(20));
                mTxtCancel.setLayoutParams(params);
            }
        }

        // The key comes from CGDialogParam.toString, which covers the texts, the flags and each
        // button's title and type, but not the listeners or the callback. Two dialogs that differ
        // only in those count as the same in show.
        uniqueId = cgDialogParam.toString();

        // Both flags default to false in a new param, so with a Builder that never sets them the
        // user cannot close the dialog with back or by touching outside it.
        setCanceledOnTouchOutside(cgDialogParam.outSideSideCancelable);
        setCancelable(cgDialogParam.cancelable);
    }

    /**
     * Every setter writes into the one CGDialogParam owned by this Builder and returns the Builder
     * for chaining. The dialog later reads that same object, so changes made after apply still
     * reach the listeners and the countdown.
     */
    public static class Builder {

        private CGDialogParam mCGDialogParam = new CGDialogParam();

        public CGDialogParam getCGDialogParam() {
            return mCGDialogParam;
        }

        /**
         * Reuses an existing button entry, so calling this again replaces its title and listener
         * rather than adding a second button.
         */
        public Builder setCancelButton(String str, View.OnClickListener listener) {
            if (mCGDialogParam.cancelBtn == null) {
                mCGDialogParam.cancelBtn = new CGDialogButton();
            }
            mCGDialogParam.cancelBtn.title = str;
            mCGDialogParam.cancelBtn.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            mCGDialogParam.cancelable = flag;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean flag) {
            mCGDialogParam.outSideSideCancelable = flag;
            return this;
        }

        public Builder setConfirmButton(String str, View.OnClickListener listener) {
            if (mCGDialogParam.confirmBtn == null) {
                mCGDialogParam.confirmBtn = new CGDialogButton();
            }
            mCGDialogParam.confirmBtn.title = str;
            mCGDialogParam.confirmBtn.listener = listener;
            return this;
        }

        /**
         * The flag turns on the confirm-button countdown in onStart, and the callback is told when
         * the count reaches zero.
         */
        public Builder setCountDownUpdateText(boolean flag, ICountDownCallback callBack) {
            mCGDialogParam.autoUpdateText = flag;
            mCGDialogParam.callback = callBack;
            return this;
        }

        public Builder setDrawableId(Integer id) {
            mCGDialogParam.drawableId = id;
            return this;
        }

        public Builder setIsGame(boolean flag) {
            mCGDialogParam.isGame = flag;
            return this;
        }

        public Builder setMessage(String str) {
            mCGDialogParam.message = str;
            return this;
        }

        public Builder setSingleStyle(boolean flag) {
            mCGDialogParam.singleStyle = flag;
            return this;
        }

        public Builder setTitle(String str) {
            mCGDialogParam.title = str;
            return this;
        }

        public Builder setTopIconResId(Integer num) {
            mCGDialogParam.topIconResId = num;
            return this;
        }

    }

    /**
     * Holder filled by the Builder. apply reads the display fields, and onStart and the countdown
     * read autoUpdateText and callback.
     */
    static class CGDialogParam implements Serializable {

        public boolean autoUpdateText;
        public CGDialogButton cancelBtn;
        public boolean cancelable;
        public CGDialogButton confirmBtn;
        public Integer drawableId;
        public boolean isGame;
        public String message;
        public boolean outSideSideCancelable;
        public boolean singleStyle;
        public String title;
        public Integer topIconResId;
        public ICountDownCallback callback;

        @Override
        public String toString() {
            return "CGDialogParam{" +
                    "topIconResId=" + topIconResId +
                    ", singleStyle=" + singleStyle +
                    ", isGame=" + isGame +
                    ", drawableId=" + drawableId +
                    ", title='" + title + '\'' +
                    ", message='" + message + '\'' +
                    ", cancelable=" + cancelable +
                    ", outSideSideCancelable=" + outSideSideCancelable +
                    ", cancelBtn=" + cancelBtn +
                    ", confirmBtn=" + confirmBtn +
                    ", autoUpdateText=" + autoUpdateText +
                    '}';
        }

    }

    /**
     * apply uses the title and onClick uses the listener, while toString joins title and type.
     */
    static class CGDialogButton implements Serializable {

        public View.OnClickListener listener;
        public String title;
        public String type;
        public HashMap<String, String> valueMap;

        @Override
        public String toString() {
            return title + type;
        }

    }

    public static final String KEY_VALUE_TOAST = "ANDROID_APP";

    /**
     * Called by the countdown when it reaches zero while the dialog is still running it.
     */
    public interface ICountDownCallback {

        void countDownFinish();

    }

}
