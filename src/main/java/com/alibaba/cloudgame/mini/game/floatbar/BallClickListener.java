/*
 * Click listener that makes the controller's floating ball visible again when the menu's close
 * control is clicked.
 */
package com.alibaba.cloudgame.mini.game.floatbar;

import android.view.View;

/**
 * 菜单中点击时回调，重新显示悬浮球
 */
class BallClickListener implements View.OnClickListener {

    final FloatBarController controller;

    BallClickListener(FloatBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.showBall();
    }
}
