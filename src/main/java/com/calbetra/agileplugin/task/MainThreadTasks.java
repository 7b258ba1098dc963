/*
 * Holds the state for work aimed at the Android main thread: a map from tag to a list of wrapped
 * runnables, a Handler bound to the main looper, and one shared flush runnable. The bodies of
 * posting (cga), removal (cgd) and the flush run are native.
 */
package com.calbetra.agileplugin.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public class MainThreadTasks {

    static {
        // Runs once on first use of the class, so the native library is bound before cga, cgd or
        // the flush run can be called.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * Wraps a runnable with a done flag so it can be tracked per tag.
     */
    static class TaggedTask {
        Runnable runnable;
        boolean done;

        TaggedTask(Runnable runnable) {
            this.runnable = runnable;
        }
    }

    private static final HashMap<String, List<TaggedTask>> tagTasks = new HashMap<String, List<TaggedTask>>();
    /**
     * Bound to the main looper, so whatever is posted through it runs on the main thread whichever
     * thread posts it.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One shared instance, so repeated posts and removals refer to the same runnable.
     */
    private static final Runnable flushTask = new Runnable() {
        @Override
        public native void run();
    };

    /**
     * Posts a tagged task; implemented in native code.
     */
    public static native void cga(String tag, Runnable runnable);

    /**
     * Removes a posted task; implemented in native code.
     */
    public static native void cgd(Runnable runnable);
}
