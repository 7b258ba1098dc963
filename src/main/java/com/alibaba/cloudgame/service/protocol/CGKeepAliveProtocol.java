/*
 * initDefaultAccs reports through IBindAccsCallBack with success or a failure code; initAccsConfig
 * takes the same keys without a callback.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;

public interface CGKeepAliveProtocol {
    void initDefaultAccs(Context context, String accessKey, String appSecret, IBindAccsCallBack callBack);

    void initAccsConfig(Context context, String accessKey, String appSecret);

    interface IBindAccsCallBack {
        void onBindAppFail(int errorCode);

        void onBindAppSuccess();
    }
}
