/*
 * Handles the upToken answer, which is never passed to any caller. When the model carries an
 * extension, its umid and tags replace the values that TryAccessCallback reported and saved. A
 * model code of 30030 sets the shared access state to ERROR and logs it. A null response, data or
 * model is ignored without any state change.
 */
package com.alibaba.cloudgame.mini.game.rpc;

import android.content.Context;

import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.state.constant.AccessStatus;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpResponse;

import org.json.JSONObject;

class UpTokenCallback implements CGHttpCallBack {

    final MiniGameApi miniGameApi;

    final Context context;

    UpTokenCallback(MiniGameApi miniGameApi, Context context) {
        this.miniGameApi = miniGameApi;
        this.context = context;
    }

    @Override
    public void callBack(CGHttpResponse response) {

        if (response != null) {
            TraceUtils.e("MiniGameApi", "upToken response: " + response.mData);
            if (response.mData != null) {
                // org.json's optJSONObject returns null instead of throwing when model is absent
                // or not an object.
                JSONObject model = response.mData.optJSONObject("model");
                if (model != null) {
                    JSONObject extension = model.optJSONObject("extension");
                    if (extension != null) {
                        MonitorManager.getInstance().putGlobalInfo("umid", extension.optString("umid"));
                        // optString returns an empty string for a missing key. So an absent umid
                        // or tags overwrites the stored value with empty text.
                        SharedPreferencesUtil.savePreference(context, "k_risk_umid", extension.optString("umid"));
                        MonitorManager.getInstance().putGlobalInfo("tags", extension.optString("tags"));
                        SharedPreferencesUtil.savePreference(context, "k_risk_tags", extension.optString("tags"));
                    }
                    // Only this code changes state. Any other code, including a missing one read
                    // as empty text, leaves the access state as it was.
                    if("30030".equals(model.optString("code"))) {
                        StateManager.getInstance().setAccessStatus(AccessStatus.ERROR);
                        TraceUtils.e("MiniGameApi", "", "30030", "风控拦截");
                    }
                }
            }
        }
    }
}
