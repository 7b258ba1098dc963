/*
 * Animates a view to 110% scale when it gains focus and back to 100% when it loses focus, over 200
 * ms with an accelerating curve.
 */
package com.alibaba.cloudgame.mini.utils;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 描述:  焦点控制工具类
 */
public class FocusViewUtil {

    /**
     * 放大焦点View
     */
    public static void scaleView(View view, boolean hasFocus) {
        // view.animate() starts on its own at the next frame, so no start call is needed.
        view.animate()
                .scaleX(hasFocus ? 1.1f : 1.0f)
                .scaleY(hasFocus ? 1.1f : 1.0f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200);
    }


    /**
     * 放大焦点View
     */
    public static void scaleView(View view, boolean hasFocus, Animator.AnimatorListener listener) {
        // The listener is set on the view's shared animator, so it stays attached for that view's
        // later animations until it is replaced.
        view.animate()
                .scaleX(hasFocus ? 1.1f : 1.0f)
                .scaleY(hasFocus ? 1.1f : 1.0f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200).setListener(listener);
    }
}
