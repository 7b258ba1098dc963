/*
 * Finishes the deferred SDK init report after a plan fetch: success and failure both send the same
 * initMicroGame event with the state map captured at construction, so the report goes out whatever
 * the fetch outcome.
 */
package com.alibaba.cloudgame.mini.monitor;

import com.alibaba.cloudgame.mini.protocol.ResultCallback;

import java.util.Map;

class InitCallback implements ResultCallback<Void> {
    final MonitorManager manager;
    final Map monitorArgs;

    InitCallback(MonitorManager manager, Map monitorArgs) {
        this.manager = manager;
        this.monitorArgs = monitorArgs;
    }

    @Override
    public void onSuccess(Void result) {
        MonitorManager.getInstance().reportInitEvent(MonitorConstants.INIT_MICRO_GAME_EVENT, monitorArgs);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        MonitorManager.getInstance().reportInitEvent(MonitorConstants.INIT_MICRO_GAME_EVENT, monitorArgs);
    }
}
