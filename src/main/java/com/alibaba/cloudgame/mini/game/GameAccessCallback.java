/*
 * Handles the result of a cloud game access request. On success it merges the returned account,
 * game and session into the pending prepare parameters and relaunches through CloudGameManager; on
 * failure it only logs, plus a toast in test mode.
 */
package com.alibaba.cloudgame.mini.game;

import com.alibaba.cloudgame.mini.game.rpc.MiniAccessInfo;
import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.StringUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

class GameAccessCallback implements ResultCallback<MiniAccessInfo> {

    final CloudGameManager cloudGameManager;
    final AcgGamePrepareParams params;

    GameAccessCallback(CloudGameManager manager, AcgGamePrepareParams gamePrepareParams) {
        cloudGameManager = manager;
        params = gamePrepareParams;
    }

    @Override
    public void onSuccess(MiniAccessInfo accessInfo) {
        TraceUtils.i("MiniCloudGameManager", "tryAccess success: " + accessInfo);
        TraceUtils.i("MiniCloudGameManager", "gameSession= " + accessInfo.sessionId);

        // Account and game ids overwrite the params only when non-blank, so a blank accountId
        // keeps the existing userId; the session id is always copied.
        if (!StringUtils.isBlank(accessInfo.accountId)) {
            params.userId = accessInfo.accountId;
        }
        if (!StringUtils.isBlank(accessInfo.gameId)) {
            params.gameId = accessInfo.gameId;
        }
        params.gameSession = accessInfo.sessionId;
        // The flag goes into the params' own extraParams map before relaying, so it stays set on
        // this params object afterwards.
        params.extraParams.put("skipDispatch", true);
        CloudGameManager.relayLaunchGame(cloudGameManager, params);
    }

    @Override
    public void onFailure(String code, String message) {
        TraceUtils.e("MiniCloudGameManager", "tryAccess failed", code, message);
        if (ContextUtils.isTestMode()) {
             ToastUtils.showLong("游戏启动异常：" + code +"," + message);
        }
    }
}
