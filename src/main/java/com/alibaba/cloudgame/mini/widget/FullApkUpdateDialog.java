/*
 * A dialog that cannot be cancelled and has two buttons. It runs the caller's cancel or confirm
 * listener for the tapped button, then dismisses itself; both setters return the dialog so they
 * can be chained.
 */
package com.alibaba.cloudgame.mini.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.cloudgame.mini.R;

public class FullApkUpdateDialog extends Dialog implements View.OnClickListener{

    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mConfirmClickListener;



    public FullApkUpdateDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialogStyle);
        setContentView(R.layout.lyt_update_dialog);
        findViewById(R.id.cg_dialog_action_cancel).setOnClickListener(this);
        findViewById(R.id.cg_dialog_action_confirm).setOnClickListener(this);
        // The back key and taps outside are ignored, so the dialog closes only through one of its
        // two buttons.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Both listeners are called without a null check, so each setter must be called before its
        // button can be tapped. The listener runs before dismiss().
        if (v.getId() == R.id.cg_dialog_action_cancel) {
            mCancelClickListener.onClick(v);
            dismiss();
        } else if (v.getId() == R.id.cg_dialog_action_confirm) {
            mConfirmClickListener.onClick(v);
            dismiss();
        }
    }

    public FullApkUpdateDialog setCancelClickListener(
            View.OnClickListener listener
    ) {
        this.mCancelClickListener = listener;
        return this;
    }
    public FullApkUpdateDialog setConfirmClickListener(
            View.OnClickListener listener
    ) {
        this.mConfirmClickListener = listener;
        return this;
    }


}
