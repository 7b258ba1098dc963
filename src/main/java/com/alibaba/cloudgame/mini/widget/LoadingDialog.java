package com.alibaba.cloudgame.mini.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.utils.ContextUtils;

/**
 * Blocking loading overlay shown while the full game starts as a plugin: the two-sphere animation
 * on a transparent window, not cancelable.
 */
public class LoadingDialog extends Dialog {
    private final SphereLoadingView loadingView;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.CGDialogStyle);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        loadingView = new SphereLoadingView(activity);
        int size = ContextUtils.dp2px(60);
        setContentView(loadingView, new ViewGroup.LayoutParams(size, size));
    }

    @Override
    public void show() {
        super.show();
        loadingView.startAnimation();
    }

    @Override
    public void dismiss() {
        loadingView.stopAnimation();
        super.dismiss();
    }
}
