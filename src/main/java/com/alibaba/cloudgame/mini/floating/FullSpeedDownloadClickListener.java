/*
 * On click, reports full-speed mode, switches MiniFullApkManager to full-speed download and
 * refreshes the speed buttons; downloadState 0 becomes 1 and the download info is redrawn.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;

import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;

class FullSpeedDownloadClickListener implements View.OnClickListener {
  final FloatPanel panel;

  FullSpeedDownloadClickListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    panel.reportFullSpeedState(true);
    MiniFullApkManager.getInstance().fullSpeedDownload();
    panel.updateSpeedButtons();

    if (panel.downloadState == 0) {
      panel.downloadState = 1;
      panel.updateDownloadInfo();
    }
  }
}
