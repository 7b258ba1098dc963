/*
 * Selects a quality preset: the panel first marks qualityIndex as chosen, then the index maps to
 * the value passed to CloudGameManager.setDefaultInputMode, 0 to CGUtil.defaultBitrate and 1 to 3
 * to 3000, 5000 and 8000. Any other index only updates the panel.
 */
package com.alibaba.cloudgame.mini.floating;

import android.view.View;

import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.utils.CGUtil;

class QualityClickListener implements View.OnClickListener {
  final FloatPanel panel;
  final int qualityIndex;

  QualityClickListener(FloatPanel panel, int qualityIndex) {
    this.panel = panel;
    this.qualityIndex = qualityIndex;
  }

  @Override
  public void onClick(View v) {
    panel.selectBitrate(qualityIndex);

    switch (qualityIndex) {
      case 0:
        CloudGameManager.getInstance().setDefaultInputMode(CGUtil.defaultBitrate);
        break;
      case 1:
        CloudGameManager.getInstance().setDefaultInputMode(3000);
        break;
      case 2:
        CloudGameManager.getInstance().setDefaultInputMode(5000);
        break;
      case 3:
        CloudGameManager.getInstance().setDefaultInputMode(8000);
        break;
      default:
        break;
    }
  }
}
