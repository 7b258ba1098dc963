package com.ut.mini.exposure;

import android.util.Log;

class ExposureUtils {

    /**
     * Logs the key/value parts under the caller's name (or "Exposure" when null).
     */
    static void log(Object caller, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part).append(' ');
        }
        Log.d(caller == null ? "Exposure" : caller.getClass().getSimpleName(), sb.toString().trim());
    }
}
