/*
 * Receives the device token requested after a tryAccess answer. It uploads the token with that
 * answer's session id through the owning MiniGameApi, using the context kept by the
 * TryAccessCallback. A failure is only logged.
 */
package com.alibaba.cloudgame.mini.game.rpc;

import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

class GetTokenCallback  implements ResultCallback<String> {

    final TryAccessCallback tryAccessCallback;

    final MiniAccessInfo accessInfo;

    GetTokenCallback(TryAccessCallback tryAccessCallback, MiniAccessInfo accessInfo) {

        this.tryAccessCallback = tryAccessCallback;
        this.accessInfo = accessInfo;
    }

    @Override
    public void onSuccess(String s) {

        tryAccessCallback.miniGameApi.upToken(tryAccessCallback.context, accessInfo.sessionId, s);
    }

    @Override
    public void onFailure(String code, String msg) {
        TraceUtils.e("MiniGameApi", "getToken failed", code, msg);
    }
}
