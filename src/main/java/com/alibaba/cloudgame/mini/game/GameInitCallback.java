/*
 * Reports the outcome of game SDK initialisation to MonitorManager, sending 1 on the success path
 * and 2 on the failure path.
 */
package com.alibaba.cloudgame.mini.game;

import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

class GameInitCallback implements ResultCallback<Void> {

    final CloudGameManager cloudGameManager;

    GameInitCallback(CloudGameManager manager) {
        cloudGameManager = manager;
    }

    @Override
    public void onSuccess(Void aVoid) {
        TraceUtils.i("MiniCloudGameManager", "init, initGame callback success");
        MonitorManager.getInstance().reportSdkInit(1);
    }

    @Override
    public void onFailure(String code, String message) {
        TraceUtils.e("MiniCloudGameManager", "init, initGame callback fail");
        MonitorManager.getInstance().reportSdkInit(2);
    }
}
