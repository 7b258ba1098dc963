/*
 * Handles the switch for downloading the full package over mobile data, saving the choice through
 * ConfigUtils first. Turning it on shows a toast and resumes a started download or else starts the
 * update; turning it off stops the download only when Wi-Fi is not connected, so a download over
 * Wi-Fi continues.
 */
package com.alibaba.cloudgame.mini.floating;

import android.widget.CompoundButton;

import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;
import com.alibaba.cloudgame.mini.utils.NetworkUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;

class MobileDownloadCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final FloatPanel panel;

  MobileDownloadCheckedListener(FloatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    ConfigUtils.setMobileNetDownloadEnable(panel.mContext, isChecked);

    if (isChecked) {
      ToastUtils.showLong("已开启移动网络下载完整包");

      if (MiniFullApkManager.getInstance().isDownloadStared()) {
        MiniFullApkManager.getInstance().resumeDownloadFullApk();
      } else {
        MiniFullApkManager.getInstance().startUpdate(panel.mContext);
      }
    } else {
      if (!NetworkUtils.isWifiConnected(panel.mContext)) {
        MiniFullApkManager.getInstance().stopDownloadFullApk();
      }
    }
  }
}
