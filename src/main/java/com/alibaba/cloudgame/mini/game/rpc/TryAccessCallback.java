/*
 * Handles the tryAccess answer. It parses the model into MiniAccessInfo, stores and reports its
 * identifiers, then routes on the result code. 30000 succeeds. 30031 also succeeds and starts an
 * async device-token fetch, whose result GetTokenCallback uploads. Any other code, a null parsed
 * model, or missing data fails the callback and is passed to MiniGameApi.handleAccessError. A null
 * response fails with -1 and changes no state.
 */
package com.alibaba.cloudgame.mini.game.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.security.SecurityDeviceManager;
import com.alibaba.cloudgame.mini.utils.CallbackUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class TryAccessCallback implements CGHttpCallBack {

    final MiniGameApi miniGameApi;

    final ResultCallback callback;

    final Context context;

    final AcgGamePrepareParams params;

    TryAccessCallback(MiniGameApi miniGameApi, ResultCallback callback, Context context, AcgGamePrepareParams params) {
        this.miniGameApi = miniGameApi;
        this.callback = callback;
        this.context = context;
        this.params = params;
    }

    @Override
    public void callBack(CGHttpResponse response) {

        if (response == null) {
            CallbackUtils.onFail(callback, "-1", "response null");
            return;
        }
        TraceUtils.e("MiniGameApi", "tryAccess response:" + response.mData);
        if (response.mData != null) {
            MiniAccessInfo accessInfo = JSONObject.parseObject(response.mData.optString("model"), MiniAccessInfo.class);
            if (accessInfo != null) {
                // planId is saved and reported only when none is stored yet, so the first value
                // stays across later accesses. microId and projectId below are overwritten every
                // time.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getPreference(context, "k_plan_id"))) {
                    SharedPreferencesUtil.savePreference(context, "k_plan_id", accessInfo.planId);
                    MonitorManager.getInstance().putGlobalInfo("planId", accessInfo.planId);
                }
                SharedPreferencesUtil.savePreference(context, "k_micro_id", accessInfo.microId);
                MonitorManager.getInstance().putGlobalInfo("microId", accessInfo.microId);
                SharedPreferencesUtil.savePreference(context, "k_project_id", accessInfo.projectId);
                MonitorManager.getInstance().putGlobalInfo("projectId", accessInfo.projectId);
                // A null extension string parses to null and skips the risk fields. The same umid
                // and tags keys are written again by UpTokenCallback.
                JSONObject extension = JSON.parseObject(accessInfo.extension);
                if (extension != null) {
                    MonitorManager.getInstance().putGlobalInfo("umid", extension.getString("umid"));
                    SharedPreferencesUtil.savePreference(context, "k_risk_umid", extension.getString("umid"));
                    MonitorManager.getInstance().putGlobalInfo("tags", extension.getString("tags"));
                    SharedPreferencesUtil.savePreference(context, "k_risk_tags", extension.getString("tags"));
                }

                // The identifiers above are stored before the code is checked, so they are kept
                // even when the code fails.
                if("30000".equals(accessInfo.code)) {
                    CallbackUtils.onSuccess(callback, accessInfo);
                } else if ("30031".equals(accessInfo.code)) {
                    // Success is reported before the token fetch starts. The caller is not told
                    // how the later upload turns out.
                    CallbackUtils.onSuccess(callback, accessInfo);
                    SecurityDeviceManager.getInstance().getTokenAsync(new GetTokenCallback(this, accessInfo));
                } else {
                    CallbackUtils.onFail(callback, accessInfo.code, accessInfo.message);
                    // The failing code is passed on so handleAccessError can choose between the
                    // network and access error states.
                    miniGameApi.handleAccessError(context, accessInfo.code, params);
                }

            } else {
                // Data is present but the model parsed to null, so the HTTP-level retCode and
                // retMsg are used instead.
                CallbackUtils.onFail(callback, response.retCode, response.retMsg);
                miniGameApi.handleAccessError(context, response.retCode, params);
            }
        } else {
            CallbackUtils.onFail(callback, response.retCode, response.retMsg);
            miniGameApi.handleAccessError(context, response.retCode, params);
        }
    }
}
