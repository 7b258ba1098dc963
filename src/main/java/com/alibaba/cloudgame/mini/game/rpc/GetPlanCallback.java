/*
 * Turns the getPlan HTTP response into a MiniPlanInfo for the caller's ResultCallback. A null
 * response fails with code -1. Otherwise the data's model field is parsed and delivered as
 * success. Missing data fails with the response's own retCode and retMsg.
 */
package com.alibaba.cloudgame.mini.game.rpc;

import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.utils.CallbackUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpResponse;
import com.alibaba.fastjson.JSONObject;

class GetPlanCallback implements CGHttpCallBack {

    final MiniGameApi miniGameApi;

    final ResultCallback callback;

    GetPlanCallback(MiniGameApi miniGameApi, ResultCallback callback) {

        this.miniGameApi = miniGameApi;
        this.callback = callback;
    }

    @Override
    public void callBack(CGHttpResponse response) {
        if (response == null) {
            CallbackUtils.onFail(callback, "-1", "response null");
            return;
        }
        TraceUtils.i("MiniGameApi", "getPlan response: " + response.mData);
        if (response.mData != null) {
            // Success is reported even when parsing yields null, so callers can receive a null
            // plan.
            MiniPlanInfo planInfo = JSONObject.parseObject(response.mData.optString("model"), MiniPlanInfo.class);
            CallbackUtils.onSuccess(callback, planInfo);
        } else {
            CallbackUtils.onFail(callback, response.retCode, response.retMsg);
        }
    }
}
