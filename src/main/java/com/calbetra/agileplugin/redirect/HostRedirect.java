/*
 * Declares native entry points that take the host Application in init and later return an
 * Application and a Context; their bodies are in the native library loaded when the class
 * initializes.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.Context;

/**
 * Application 获取原始拦截
 */
public class HostRedirect {
    private static boolean sHasInit;
    private static Application sApplication;


    public synchronized native static void init(Application application);

    native static Context getContext();

    /**
     * get host application instance
     */
    static native Application getApplication();

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }
}
