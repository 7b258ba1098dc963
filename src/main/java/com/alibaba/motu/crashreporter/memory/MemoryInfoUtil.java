/*
 * Reads the memory statistics of the current process from the system activity service, returning
 * null when the service is missing, the result is empty or the call throws.
 */
package com.alibaba.motu.crashreporter.memory;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MemoryInfoUtil {

    private MemoryInfoUtil() {
    }
    
    /**
     * Return process memory info of the application
     * @return {@link Debug.MemoryInfo}
     */
    public static Debug.MemoryInfo getMemoryInfo(Context context){
        Debug.MemoryInfo memoryInfo = null;
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Only the calling process's pid is requested, so the first element of the result
                // is the one wanted.
                android.os.Debug.MemoryInfo[] memoryInfoList = activityManager.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
                if (memoryInfoList != null && memoryInfoList.length > 0) {
                    memoryInfo = memoryInfoList[0];
                }
            }
        } catch (Exception ex) {
        }
        // Callers must handle null, since any exception is swallowed and leaves the initial null
        // in place.
        return memoryInfo;
    }

}
