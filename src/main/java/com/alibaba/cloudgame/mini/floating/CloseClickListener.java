/*
 * Click handler that closes the held FloatPanel when its view is tapped, and nothing more.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final FloatPanel panel;

  CloseClickListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    panel.close();
  }
}
