/*
 * On click, tells FullApkEventDispatcher the update was confirmed, launches the full APK with the
 * panel's context and then releases CloudGameManager, always in that order.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;

import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.fullapk.event.FullApkEventDispatcher;
import com.alibaba.cloudgame.mini.game.CloudGameManager;

class LaunchFullApkClickListener implements View.OnClickListener {
  final FloatPanel panel;

  LaunchFullApkClickListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    FullApkEventDispatcher.getInstance().onUpdateConfirmClick();
    MiniFullApkManager.getInstance().launchFullApk(panel.mContext);
    CloudGameManager.getInstance().release();
  }
}
