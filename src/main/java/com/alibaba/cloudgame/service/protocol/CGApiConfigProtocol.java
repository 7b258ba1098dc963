/*
 * Takes the access key, app secret and extra config text, with a Context.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;

public interface CGApiConfigProtocol {
    void setConfigData(Context context, String accessKey, String appSecret, String extraConfig);
}
