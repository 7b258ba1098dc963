/*
 * Click listener that ignores clicks; it keeps a panel reference but never reads it.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
  final FloatPanel panel;

  NoOpClickListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
  }
}
