/*
 * Draggable floating button placed in an Activity's content frame, anchored to the left or right
 * edge by FrameLayout gravity plus a horizontal margin measured from that edge. onTouchEvent
 * treats a press that stays within 5 pixels as a click and calls the listener's onMoveFinished;
 * larger drags go through moveBy, which also tells the listener which side the ball's center is
 * on. On release after a drag, animateToEdge animates the margin through MarginAnimatorListener,
 * which calls updateMargins each frame and applyPosition at the end to switch gravity. mPosition,
 * the layout params and the cached screen size are state these steps share.
 */
package com.alibaba.cloudgame.mini.floating;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.game.floatbar.FloatBarMoveListener;
import com.alibaba.cloudgame.mini.utils.DisplayUtils;

public class FloatBallView extends FrameLayout {

  private FloatBarMoveListener listener;

  /**
   * Minimum gap from the screen edges used by moveBy and animateToEdge; nothing in this class
   * changes it from 0.
   */
  private int edgeMargin = 0;

  /**
   * Read once in init, so later changes to the display size are not picked up.
   */
  private int screenWidth;
  private int screenHeight;

  /**
   * 上一次的手指位置
   */
  private float lastRawX;
  private float lastRawY;

  private boolean moved;
  private float downRawX;
  private float downRawY;

  /**
   * Expected to be Gravity.LEFT or Gravity.RIGHT and decides which horizontal margin holds the
   * offset; with any other value moveBy only moves vertically.
   */
  private int mPosition;


  /**
   * Starts at -1, which equals neither side, so the first notifyPositionChanged always reaches the
   * listener.
   */
  private int mLastPosition = -1;


  public FloatBallView(Context context, int position) {
    super(context);
    this.mPosition = position;
    init();
  }


  /**
   * 通知位置改变
   */
  private void notifyPositionChanged(int position) {
    if (listener != null && position != mLastPosition) {
      listener.setPosition(position);
    }
    // Updated even without a listener, so setting one later only hears about the next change of
    // side.
    mLastPosition = position;
  }

  /**
   * 应用最终位置
   */
  final void applyPosition(int position) {
    // The ball already sits against the new edge when this runs, so zeroing both margins under the
    // new gravity keeps it in the same place.
    mPosition = position;
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
    lp.gravity = mPosition;
    lp.leftMargin = 0;
    lp.rightMargin = 0;
    ViewGroup parent = (ViewGroup) getParent();
    parent.updateViewLayout(this, lp);
  }

  /**
   * 更新margin
   */
  final void updateMargins(int horizontal, int vertical) {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();

    // Only the margin on the anchored side changes; for any other gravity only the top margin is
    // applied.
    if (mPosition == Gravity.RIGHT) {
      lp.rightMargin = horizontal;
    } else if (mPosition == Gravity.LEFT) {
      lp.leftMargin = horizontal;
    }

    lp.topMargin = vertical;
    ViewGroup parent = (ViewGroup) getParent();
    parent.updateViewLayout(this, lp);
  }

  private void init() {
    screenWidth = DisplayUtils.getWidthPixels(getContext());
    screenHeight = DisplayUtils.getHeightPixels(getContext());
  }

  private void animateToEdge() {
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

    int currentMargin;
    int endValue;
    int position;

    if (mPosition == Gravity.RIGHT) {
      currentMargin = layoutParams.rightMargin;
    } else {
      currentMargin = layoutParams.leftMargin;
    }

    // Center of the ball measured from its anchored edge, not from the left of the screen.
    int centerX = currentMargin + getWidth() / 2;
    int screenCenter = screenWidth / 2;

    // Example: width 1080, ball 100, right-anchored with rightMargin 600 gives center 650 ≥ 540,
    // so rightMargin animates to 980 (the left edge) and gravity then becomes LEFT with margin 0.
    if (centerX >= screenCenter) {
      endValue = screenWidth - edgeMargin - getWidth();
      if (mPosition == Gravity.RIGHT) {
        position = Gravity.LEFT;
      } else if (mPosition == Gravity.LEFT) {
        position = Gravity.RIGHT;
      } else {
        // Any other gravity keeps its value, though the margin still animates.
        position = mPosition;
      }
    } else {
      endValue = edgeMargin;
      position = mPosition;
    }

    ValueAnimator marginAnimator = ValueAnimator.ofInt(currentMargin, endValue);
    marginAnimator.setDuration(200L);
    marginAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

    MarginAnimatorListener listener = new MarginAnimatorListener(
            this, layoutParams, endValue, position);
    marginAnimator.addUpdateListener(listener);
    marginAnimator.start();
  }


  private void onClick() {
    if (listener != null) {
      listener.onMoveFinished();
    }
  }

  /**
   * 从Activity移除控件
   */
  public void detach() {
    if (getActivityContentView() != null) {
      ((ViewGroup) getActivityContentView()).removeView(this);
    }
  }

  public View getActivityContentView() {
    // The context is cast to Activity, so the view must be built with an Activity context or this
    // throws ClassCastException.
    Context context = getContext();
    if (context != null) {
      Activity activity = (Activity) context;
      return activity.getWindow().getDecorView().findViewById(
              android.R.id.content);
    }
    return null;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Both the last and the down point start here: last drives drag steps, down decides click
        // versus drag on release.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();

        downRawX = lastRawX;
        downRawY = lastRawY;
        moved = false;
        break;

      case MotionEvent.ACTION_MOVE:
        float currentRawX = event.getRawX();
        float currentRawY = event.getRawY();
        float deltaX = currentRawX - lastRawX;
        float deltaY = currentRawY - lastRawY;

        // The 5-pixel threshold is measured from the last applied point, which is not updated
        // below it, so slow small moves add up until one step crosses it.
        if (Math.abs(deltaX) > 5.0F || Math.abs(deltaY) > 5.0F) {
          moved = true;
          moveBy(deltaX, deltaY);

          lastRawX = event.getRawX();
          lastRawY = event.getRawY();
        }
        break;

      case MotionEvent.ACTION_UP:
        float upRawX = event.getRawX();
        float upRawY = event.getRawY();

        // A click needs no accepted drag step and a total travel of at most 5 pixels on each axis.
        if (!moved && Math.abs(upRawX - downRawX) <= 5.0F && Math.abs(upRawY - downRawY) <= 5.0F) {
          onClick();
        } else {
          animateToEdge();
        }
        break;

      default:
        break;

    }
    // Consuming every event, including ACTION_DOWN, makes the following MOVE and UP events come to
    // this view.
    return true;
  }

  public void setOperateFloatBallMoveListener(FloatBarMoveListener listeners) {
    this.listener = listeners;
  }

  /**
   * 拖拽移动控件
   */
  private void moveBy(float deltaX, float deltaY) {
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

    if (mPosition == Gravity.RIGHT) {
      // Dragging right makes a right-anchored margin smaller, hence the subtraction; the compound
      // assignment truncates the float result back to int.
      layoutParams.rightMargin -= deltaX;
      if (layoutParams.rightMargin < edgeMargin) {
        layoutParams.rightMargin = edgeMargin;
      }
      // Clamped so the whole ball stays within the screen width.
      if (layoutParams.rightMargin + getWidth() > screenWidth) {
        layoutParams.rightMargin = screenWidth - getWidth();
      }

      int currentMargin = layoutParams.rightMargin;
      int viewCenterX = currentMargin + getWidth() / 2;
      int screenCenterX = screenWidth / 2;

      // A center past half the width, measured from the right, means the ball is on the left half.
      if (viewCenterX >= screenCenterX) {
        notifyPositionChanged(Gravity.LEFT);
      } else {
        notifyPositionChanged(Gravity.RIGHT);
      }

    } else if (mPosition == Gravity.LEFT) {
      layoutParams.leftMargin += deltaX;
      if (layoutParams.leftMargin < edgeMargin) {
        layoutParams.leftMargin = edgeMargin;
      }
      if (layoutParams.leftMargin + getWidth() > screenWidth) {
        layoutParams.leftMargin = screenWidth - getWidth();
      }

      int currentMargin = layoutParams.leftMargin;
      int viewCenterX = currentMargin + getWidth() / 2;
      int screenCenterX = screenWidth / 2;

      if (viewCenterX >= screenCenterX) {
        notifyPositionChanged(Gravity.RIGHT);
      } else {
        notifyPositionChanged(Gravity.LEFT);
      }
    }

    // Vertical movement is the same for both sides and is clamped between the top gap and the
    // bottom of the screen.
    layoutParams.topMargin += deltaY;
    if (layoutParams.topMargin < edgeMargin) {
      layoutParams.topMargin = edgeMargin;
    }
    if (layoutParams.topMargin + getHeight() > screenHeight) {
      layoutParams.topMargin = screenHeight - edgeMargin - getHeight();
    }

    // Assumes the view is attached; getParent would be null otherwise.
    ViewGroup parent = (ViewGroup) getParent();
    parent.updateViewLayout(this, layoutParams);
  }

  public void addChildView(View subView, FrameLayout.LayoutParams params) {
    if (params == null) {
      params = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT,
              FrameLayout.LayoutParams.WRAP_CONTENT);

      // Without caller params the child gets wrap-content size and the
      // action_button_content_margin dimension on all four sides.
      if (getResources() != null) {
        int margin = getResources().getDimensionPixelSize(
                R.dimen.action_button_content_margin);
        params.setMargins(margin, margin, margin, margin);
      }

    }

    // A non-clickable child does not consume taps, so they reach this view's drag and click
    // handling.
    subView.setClickable(false);
    addView(subView, params);
  }

  public void attachToActivity(FrameLayout.LayoutParams params) {
    // Gravity always comes from mPosition, overriding whatever the caller set; the caller's
    // margins are kept.
    params.gravity = mPosition;

    if (getActivityContentView() != null) {
      ((ViewGroup) getActivityContentView()).addView(this, params);
    }

  }

}
