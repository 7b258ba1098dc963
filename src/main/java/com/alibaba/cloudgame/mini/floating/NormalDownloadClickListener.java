/*
 * On click, reports normal mode, switches MiniFullApkManager to normal download and refreshes the
 * speed buttons; downloadState 1 becomes 0 and the download info is redrawn.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;

import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;

class NormalDownloadClickListener implements View.OnClickListener {
  final FloatPanel panel;

  NormalDownloadClickListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    panel.reportFullSpeedState(false);
    MiniFullApkManager.getInstance().normalDownload();
    panel.updateSpeedButtons();

    if (panel.downloadState == 1) {
      panel.downloadState = 0;
      panel.updateDownloadInfo();
    }
  }
}
