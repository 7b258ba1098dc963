/*
 * A loading dialog with no title that shows a spinning image and cannot be cancelled by touching
 * outside it. The constructor applies the JZDialogLoading style, onCreate builds the image view
 * and the rotation animation, and show starts the spin. The back key hides the dialog instead of
 * dismissing it, so the same instance can be shown again.
 */
package com.zensatra.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JZDialogLoading extends Dialog {

    public Context context;
    public ImageView vLoading;
    public Animation anim;

    public JZDialogLoading(Context context) {
        super(context, Util.getResourceId("JZDialogLoading", "style"));
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this comes before
        // super.onCreate and addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(-1);
        super.onCreate(savedInstanceState);

        anim = AnimationUtils.loadAnimation(getContext(), Util.getResourceId("jzyx_rotate_repeat", "anim"));
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the speed constant, so each repeat of the rotation runs on
        // without easing.
        anim.setInterpolator(lin);
        vLoading = new ImageView(context);
        vLoading.setImageResource(Util.getResourceId("jzyx_loading_img", "drawable"));
        addContentView(vLoading, new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the dialog and consumes the key. Every other key returns false without
        // calling the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            hide();
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, which creates vLoading and anim. Starting
        // the animation before this call would hit null fields.
        super.show();
        vLoading.startAnimation(anim);
    }
}
