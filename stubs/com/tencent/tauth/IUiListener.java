/*
 * Stand-in for QQ Connect's callback interface (com.tencent.tauth). The QQ SDK is not served by any
 * registry; only the members the account SDK calls are kept.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
