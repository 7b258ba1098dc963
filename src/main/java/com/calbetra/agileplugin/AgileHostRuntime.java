/*
 * Loads its native library once, when the class is initialized, and declares native entry points
 * that initialize with the host Application or a Context and fetch Resources by package id.
 */
package com.calbetra.agileplugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class AgileHostRuntime {
    private static Application sApplication = null;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    public static native Resources getActiveResources(int packageId);

    public static native void init(Application application);

    @Deprecated
    public static native void init(Context context);
}
