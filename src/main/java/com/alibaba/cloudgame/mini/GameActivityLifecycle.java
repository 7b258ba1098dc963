/*
 * Watches activity callbacks, registered by AcgMiniGameCore.init, and works only through the
 * core's shared fields. Create and resume record the top activity. A stop of a non-plugin activity
 * remembers it and schedules the delayed notification check. Resume cancels that check, removes
 * any notification and may launch the ready full package. Activities whose local class name starts
 * with the plugin prefix are skipped on stop and resume.
 */
package com.alibaba.cloudgame.mini;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.StringUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

import java.lang.ref.WeakReference;

class GameActivityLifecycle implements Application.ActivityLifecycleCallbacks {
  final AcgMiniGameCore core;

  GameActivityLifecycle(AcgMiniGameCore core) {
    this.core = core;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    if (null == activity) {
      return;
    }
    TraceUtils.i("MiniGame[1.2.22053115]" , "onActivityCreated " + activity.getLocalClassName());
    ContextUtils.setTopActivity(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {
    TraceUtils.i("MiniGame[1.2.22053115]" , "onActivityResumed " + activity.getLocalClassName()
        + ", mFullApkDownloadNotification=" + core.mFullApkDownloadNotification);
    ContextUtils.setTopActivity(activity);
    // 插件页面不弹出来
    if(StringUtils.startWithIgnoreCase(activity.getLocalClassName() , "com.calbetra.agileplugin.dynamic.component.Dynamic")) {
      return;
    }
    // 切到前台去掉检测
    ThreadUtils.getMainHandler().removeCallbacks(core.mTryPostNotificationTask);
    // 切到前台去掉弹窗
    if (core.mFullApkDownloadNotification != null) {
      core.mFullApkDownloadNotification.dismiss();
      core.mFullApkDownloadNotification = null;
    }
    // 返回前台时，若包体已就绪则调起包体
    if (null != core.mStoppedActivity && core.mStoppedActivity.get() == activity
        && StateManager.getInstance().getGameStage() != GameStage.FULL_APK
        && MiniFullApkManager.getInstance() .isFullApkReady(activity) ) {
      if(!activity.getResources().getBoolean(R.bool.minigame_update_plugin_mode)) {
          MiniFullApkManager.getInstance().installLaunchFullApk(activity);
          CloudGameManager.getInstance().release();
      } else if (MiniFullApkManager.getInstance().isPluginPreInstalled(activity)) {
        MiniFullApkManager.getInstance().pluginLaunchFullApk(activity);
        CloudGameManager.getInstance().release();
      }
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    TraceUtils.i("MiniGame[1.2.22053115]", "onActivityPaused " + activity.getLocalClassName());

  }

  @Override
  public void onActivityStopped(Activity activity) {
    TraceUtils.i("MiniGame[1.2.22053115]", "onActivityStopped " + activity.getLocalClassName());
    // 插件页面不弹出来
    if(StringUtils.startWithIgnoreCase(activity.getLocalClassName() , "com.calbetra.agileplugin.dynamic.component.Dynamic")) {
      return;
    }
    // Replaces any earlier reference, so only the most recently stopped activity counts.
    core.mStoppedActivity = new WeakReference<Activity>(activity);
    // A repeated stop posts the task again without removing the earlier post.
    ThreadUtils.getMainHandler().postDelayed(core.mTryPostNotificationTask, 1000);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    TraceUtils.i("MiniGame[1.2.22053115]", "onActivityDestroyed " + activity.getLocalClassName());
  }
}
