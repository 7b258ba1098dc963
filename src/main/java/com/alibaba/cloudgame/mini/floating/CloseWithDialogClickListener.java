/*
 * On click, closes the held FloatPanel first and then shows the finish confirmation dialog with
 * the panel's context.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;

import com.alibaba.cloudgame.mini.widget.CGDialogUtil;

class CloseWithDialogClickListener implements View.OnClickListener {
  final FloatPanel panel;

  CloseWithDialogClickListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    panel.close();
    CGDialogUtil.showDialogFinishConfirm(panel.mContext);
  }
}
