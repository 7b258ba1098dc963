/*
 * Login and binding for an OutAccountType: one-off or looped bind-status queries, cancelQueryLoop
 * to stop looping, plus onDestory.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

import android.app.Activity;

public interface ThirdPartyLoginProtocol {
    void loginThirdparty(Activity activity, OutAccountType type);

    void bindWithDialog(Activity activity, OutAccountType type, String accessKey);

    void queryBindSatus(OutAccountType type);

    void loopQueryBindSatus(OutAccountType type, long intervalMs, int loopCount);

    void cancelQueryLoop();

    void onDestory();
}
