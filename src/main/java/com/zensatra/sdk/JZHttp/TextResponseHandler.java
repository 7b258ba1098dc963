/*
 * Decodes the raw response bytes as UTF-8 and passes the text on to the abstract string form of
 * onSuccess.
 */
package com.zensatra.sdk.JZHttp;

import java.io.UnsupportedEncodingException;

/**
 * 客户端 Text回调
 *
 */
public abstract class TextResponseHandler extends ResponseHandler {

    public static final String UTF8_BOM = "\uFEFF";

    public abstract void onSuccess(String string);

    @Override
    public void onSuccess(byte[] responseBytes) {
        onSuccess(getString(responseBytes));
    }

    public static String getString(final byte[] data) {
        try {
            String result = null;
            if (data != null) {
                result = new String(data, "UTF-8");
            }
            if (result != null && result.startsWith(UTF8_BOM)) {
                // 去掉开头的 UTF-8 BOM
                return result.substring(1);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
