/*
 * Applies each frame of FloatBallView's edge-snap animation: the animated value becomes the
 * horizontal margin while the current top margin is kept. When the value equals the target,
 * applyPosition switches gravity to endPosition and clears the horizontal margins.
 */
package com.alibaba.cloudgame.mini.floating;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  final FloatBallView floatBallView;
  final FrameLayout.LayoutParams layoutParams;
  final int endValue;
  final int endPosition;

  MarginAnimatorListener(FloatBallView floatBallView, FrameLayout.LayoutParams layoutParams,
                         int endValue, int endPosition) {
    this.floatBallView = floatBallView;
    this.layoutParams = layoutParams;
    this.endValue = endValue;
    this.endPosition = endPosition;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    int newValue = (Integer) animation.getAnimatedValue();
    int currentTopMargin = layoutParams.topMargin;
    floatBallView.updateMargins(newValue, currentTopMargin);

    if (newValue == endValue) {
      floatBallView.applyPosition(endPosition);
    }
  }
}
