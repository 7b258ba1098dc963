/*
 * Maps QuickSDK extension codes onto the JZYX SDK singleton. isFunctionSupported and callFunction
 * accept exactly the same two codes, so a caller that checks support first never reaches the
 * unsupported branch.
 */
package com.quicksdk.apiadapter.jizhigame05;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;
import com.zensatra.sdk.core.JZYXSDK;

/**
 * 扩展功能适配器.
 * 102 opens the SDK's user centre and 105 its real-name binding; the channel has no other function.
 */
public class ExtendAdapter implements IExtendAdapter {
    public static final int FUNC_USER_CENTER = 102;
    public static final int FUNC_REAL_NAME_REGISTER = 105;

    private static final ExtendAdapter INSTANCE = new ExtendAdapter();

    String TAG = ActivityAdapter.logTag;

    public static ExtendAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isFunctionSupported(int functionType) {
        // Every other code reports false, so callers can hide features the channel lacks.
        return functionType == FUNC_USER_CENTER || functionType == FUNC_REAL_NAME_REGISTER;
    }

    @Override
    public void callFunction(Activity activity, int functionType) {
        Log.d(TAG, "callFunction " + functionType);
        if (functionType == FUNC_USER_CENTER) {
            JZYXSDK.getInstance().openUserCenter();
        } else if (functionType == FUNC_REAL_NAME_REGISTER) {
            JZYXSDK.getInstance().jzBindCertification();
        } else {
            // Unsupported codes are only logged; the caller gets no callback and no error.
            Log.w(TAG, "function " + functionType + " is not supported by this channel");
        }
    }

    @Override
    public void callFunctionWithParams(Activity activity, int functionType, Object... params) {
        // None of the channel's functions takes parameters.
        callFunction(activity, functionType);
    }
}
