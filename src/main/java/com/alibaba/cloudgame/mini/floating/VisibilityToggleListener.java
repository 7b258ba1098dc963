/*
 * Shows the panel's networkStatusBar while the switch is checked and sets it to GONE, taking it
 * out of layout, when unchecked.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;
import android.widget.CompoundButton;

class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
  final FloatPanel panel;

  VisibilityToggleListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    panel.networkStatusBar.setVisibility(isChecked ? View.VISIBLE : View.GONE);
  }
}
