package com.taobao.downloader.impl;

import android.content.Context;

/**
 * Holds the application context the queues and their config use.
 */
public class GlobalLoader {
    public static Context context;

    public static void setContext(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }
}
