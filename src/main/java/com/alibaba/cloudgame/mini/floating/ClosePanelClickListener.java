/*
 * Closes the held FloatPanel on click, doing the same as CloseClickListener.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;

class ClosePanelClickListener implements View.OnClickListener {
  final FloatPanel panel;

  ClosePanelClickListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    panel.close();
  }
}
