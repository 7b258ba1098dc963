/*
 * Persists the SDK environment as an int preference through the application context, defaulting to
 * SDK_ENV_ONLINE when nothing has been saved.
 */
package com.alibaba.cloudgame.mini.utils;

import com.alibaba.cloudgame.base.utils.StorageTools;

public class SdkEnvUtils {

    private static final String TAG = "SdkEnvUtils";

    public static final int SDK_ENV_ONLINE = 0;
    public static final int SDK_ENV_PREVIEW = 1;

    private static final String KEY_ENV_KEY = "env_android";

    public static int getSdkEnv() {
        return StorageTools.getPreferenceInt(ContextUtils.getApplication(), KEY_ENV_KEY, 0);
    }


    /**
     * Any int is stored as given; values other than 0 and 1 are not rejected.
     */
    public static void setSdkEnv(int env) {
        StorageTools.savePreferenceInt(ContextUtils.getApplication(), KEY_ENV_KEY, env);
    }
}
