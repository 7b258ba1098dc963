/*
 * Shows short or long toasts from any thread by posting to the main handler, keeping at most one
 * of its toasts on screen. The single static mToast is only touched inside posted runnables on the
 * main thread, so cancelling the old toast and creating the new one never race. The no-context
 * overloads use the application context.
 */
package com.alibaba.cloudgame.mini.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static final String TAG = "ToastUtils";
    private static Toast mToast;

    public static void showLong(String text) {
        showLong(ContextUtils.getApplication(), text);
    }

    public static void showShort(String text) {
        showShort(ContextUtils.getApplication(), text);
    }

    /**
     * A null context is logged and ignored. The text is captured here and shown later on the main
     * thread, not during this call.
     */
    public static void showLong(final Context context, final String text) {
        LogUtils.i(TAG, "showLong text=" + text + " context=" + context);
        if (context == null) {
            LogUtils.i(TAG, "showLong context==null return!!!");
            return;
        }
        ThreadUtils.getMainHandler().post(new Runnable() {
            public void run() {
                // Cancelling first means a new message replaces the current one at once instead of
                // waiting behind it.
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                if (mToast != null) {
                    mToast.show();
                }
            }
        });

    }

    public static void showShort(final Context context, final String text) {
        LogUtils.i(TAG, "showShort text=" + text + " context=" + context);
        if (context == null) {
            LogUtils.i(TAG, "showShort context==null return!!!");
            return;
        }
        ThreadUtils.getMainHandler().post(new Runnable() {
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                if (mToast != null) {
                    mToast.show();
                }
            }
        });
    }
}
