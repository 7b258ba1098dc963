/*
 * Handles the plan service response for MonitorManager.fetchPlan. On success it updates the global
 * plan fields and their shared-preference cache, tells the waiting callback, then applies the
 * returned mini config. On failure it forwards the error and leaves planLoaded false, so a later
 * fetchPlan asks again.
 */
package com.alibaba.cloudgame.mini.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.game.rpc.MiniPlanInfo;
import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;
import com.alibaba.cloudgame.mini.utils.CallbackUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

class PlanCallback implements ResultCallback<MiniPlanInfo> {
    final Context context;
    final ResultCallback callback;
    final MonitorManager manager;

    PlanCallback(MonitorManager manager, Context context, ResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(MiniPlanInfo result) {
        TraceUtils.i("monitor- MonitorManager", "getPlan success: " + result);
        manager.planLoaded = true;
        // planId is written only when none is cached and the result has one, so the first stored
        // planId is kept for later runs; microId and projectId below are overwritten on every
        // success, even when empty or null.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getPreference(context, "k_plan_id"))
                && !TextUtils.isEmpty(result.planId)) {
            manager.putGlobalInfo("planId", result.planId);
            SharedPreferencesUtil.savePreference(context, "k_plan_id", result.planId);
        }
        manager.putGlobalInfo("microId", result.microId);
        manager.putGlobalInfo("projectId", result.projectId);
        SharedPreferencesUtil.savePreference(context, "k_micro_id", result.microId);
        SharedPreferencesUtil.savePreference(context, "k_project_id", result.projectId);
        // The waiting callback is notified before updateFromJson is called.
        CallbackUtils.onSuccess(callback, null);
        // 获得plan成功后需要update mini-config
        MiniConfigManager.getInstance().updateFromJson(result.microConfig);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        TraceUtils.e("monitor- MonitorManager", "getPlan failed", errorCode, errorMessage);
        CallbackUtils.onFail(callback, errorCode, errorMessage);
        // 判断是否无网络
        if ("101080".equals(errorCode)) {
            StateManager.getInstance().setNetStatus(NetStatus.ERROR);
        }
    }
}
