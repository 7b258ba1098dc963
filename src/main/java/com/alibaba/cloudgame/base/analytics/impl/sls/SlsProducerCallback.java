/*
 * Receives the producer's send results. An invalid-parameter or unauthorized result triggers a new
 * token request, OK results are ignored, and any other code is logged with the raw buffer.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerResult;

class SlsProducerCallback implements LogProducerCallback {

    final SlsAnalyticsService service;

    SlsProducerCallback(SlsAnalyticsService service) {
        this.service = service;
    }

    @Override
    public void onCall(int resCode, String errMessage, String rawBuffer, int rawBuffLen, int compressBuffLen) {
        LogProducerResult result = LogProducerResult.fromInt(resCode);
        switch (result) {
            case LOG_PRODUCER_OK:
                break;
            case LOG_PRODUCER_PARAMETERS_INVALID:
            case LOG_PRODUCER_SEND_UNAUTHORIZED:
                LogUtil.e(service.TAG, "send unauthorized!");
                // The new credentials take effect only when SlsConfigCallback runs; every such
                // result issues another request.
                service.requestToken();
                break;
            default:
                // Joins the numeric code and raw buffer, for example 5:payload.
                String msg = resCode + ":" + rawBuffer;
                LogUtil.e(service.TAG, " result \uff1a " + msg);
                break;
        }
    }
}
