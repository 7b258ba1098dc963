/*
 * Finds and caches the name of the current process, and declares native helpers that take a
 * Context, process names, a component or the Application. getProcessName matches this process's
 * pid against the running processes the ActivityManager reports, and falls back to the
 * application's declared process name. The answer is kept in a static field for later calls.
 */
package com.calbetra.agileplugin.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;

import java.util.List;

/**
 * 进程管理工具
 */
public class ProcessTools {
    /**
     * Filled on the first getProcessName call and reused after that; there is no locking around
     * it.
     */
    private static String mProcessName;

    private static native void cga(Context context, ComponentName componentName, String processName);

    public static native void cga(Context context, List<String> processNames);

    public static native void cgb(Context context, List<String> processNames);

    public static native boolean cga(ComponentInfo componentInfo);

    public static native boolean cgf(Application application);

    public static native boolean cgg(Application application);

    public static native boolean isMainProcess(Context context);

    /**
     * The name of the process this code runs in.
     */
    public static String getProcessName(Context context) {
        if (mProcessName == null) {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A missing ActivityManager or a null process list skips the scan and goes straight to
            // the fallback below.
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                // The loop does not break on a match, so if several entries carried this pid the
                // last one would win.
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        mProcessName = process.processName;
                    }
                }
            }
            // Used when no running process matched the pid, taking the process name declared in
            // the application info.
            if (mProcessName == null) {
                mProcessName = context.getApplicationInfo().processName;
            }
        }
        return mProcessName;
    }

    /**
     * The log tag, set at class init.
     */
    private static final String TAG = NativeStrings.Bb("ProcessTools");

}
