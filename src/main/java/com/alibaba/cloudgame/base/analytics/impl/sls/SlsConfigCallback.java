/*
 * Handles the token query response. It parses dataJson into a CGSLSConfigObject, installs it on
 * the service, then saves and applies it, and reports init success if the service has not done so
 * yet. A null response or a null parse result leaves the previous configuration in place.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpResponse;
import com.alibaba.fastjson.JSONObject;

class SlsConfigCallback implements CGHttpCallBack {

    final SlsAnalyticsService service;

    SlsConfigCallback(SlsAnalyticsService service) {
        this.service = service;
    }

    @Override
    public void callBack(CGHttpResponse result) {
        if (result != null) {
            // the raw response carries credentials, so it is not logged
            LogUtil.e(service.TAG, "remote logConfig received");
            try {
                // A parse or save exception is caught and printed, so the service keeps its older
                // credentials and the listener is not called.
                CGSLSConfigObject config = JSONObject.parseObject(result.dataJson, CGSLSConfigObject.class);
                if (null != config) {
                    // Assigned before saveConfig, because saveConfig reads the service's
                    // configObject field.
                    service.configObject = config;
                    service.saveConfig();
                    if (!service.hasInit && service.getInitListener() != null) {
                        LogUtil.e(service.TAG, "remote LogConfigInfo success ! ");
                        service.hasInit = true;
                        service.getInitListener().onSuccess();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.e(service.TAG, "response result is null");
        }
    }
}
