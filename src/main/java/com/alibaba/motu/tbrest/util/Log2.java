/*
 * Writes error messages to the Android log under the tag "tbrest".
 */
package com.alibaba.motu.tbrest.util;

import android.util.Log;

public class Log2 {

    public static void e(String message) {
        Log.e("tbrest", message);
    }
}
