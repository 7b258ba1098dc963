/*
 * initDefaultMtop takes the access key and secret, and asyncRequest answers through
 * CGHttpCallBack; getCorrectionTimeMillis returns milliseconds as a long.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;

import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpRequest;

public interface CGHttpRequestProtocol {
    void initDefaultMtop(Context context, String accessKey, String appSecret);

    long getCorrectionTimeMillis();

    void asyncRequest(CGHttpRequest request, CGHttpCallBack callBack);
}
