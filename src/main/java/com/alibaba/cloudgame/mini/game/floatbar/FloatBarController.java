/*
 * Builds and coordinates the floating ball and its expandable menu on one activity. The
 * constructor runs init, which creates the progress view, nests it in the ball, attaches the ball
 * to the activity, creates the menu and then hides the ball. The ball reports its side through
 * setPosition and the end of a move through onMoveFinished. onMoveFinished opens the menu on the
 * matching side and hides the ball. Closing the menu shows the ball again through
 * BallClickListener.
 */
package com.alibaba.cloudgame.mini.game.floatbar;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.mini.floating.FloatBallView;
import com.alibaba.cloudgame.mini.floating.FloatPanel;

public class FloatBarController implements FloatBarMoveListener {
    private Activity context;
    private FloatBallView floatBall;//悬浮球
    private FullApkProgressView progressView;
    private FloatPanel floatMenu;//点击后展开的菜单
    //默认球显示在右边
    private int mPosition = 5;

    public FloatBarController(Activity ctx) {
        this.context = ctx;
        this.init();
    }

    @Override
    public void onMoveFinished() {
        // Only 5 opens the menu at bottom right. Any other value passed to setPosition opens it at
        // bottom left.
        if (mPosition == 5) {
            floatMenu.showAtBottomRight();
        } else {
            floatMenu.showAtBottomLeft();
        }
        // The ball stays hidden while the menu is open. The menu's close listener shows it again.
        hideBall();
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    public void destroy() {
        // Unregisters the progress view from the download manager; the ball itself is not detached
        // here.
        progressView.destroy();
        floatMenu.destroy();
    }

    public void init() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressView  = new FullApkProgressView(context);
        // The ball is created with mPosition, which is still its initial 5 when the constructor
        // calls init.
        floatBall = new FloatBallView(context, mPosition);
        floatBall.addChildView(progressView.getView(), null);
        floatBall.setOperateFloatBallMoveListener(this);
        floatBall.attachToActivity(lp);

        floatMenu = new FloatPanel(context);
        // The listener is the only path back to showBall once the menu has been opened.
        floatMenu.setCloseListener(new BallClickListener(this));
        // Right after init the ball is hidden, so it stays invisible until showBall is called.
        hideBall();
    }

    public void hideBall() {
        if (this.floatBall != null) {
            this.floatBall.setVisibility(View.GONE);
        }
    }

    public void showBall() {
        if (this.floatBall != null) {
            this.floatBall.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        // The null checks let refresh run even if init threw before the fields were assigned.
        if(floatMenu != null) {
            floatMenu.refresh();
        }
        if (progressView != null) {
            progressView.refresh();
        }
    }
}
