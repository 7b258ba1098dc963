package com.calbetra.agileplugin.ui;

import android.app.Activity;
import android.view.View;

/**
 * 插件报错处理
 */
public class ErrorHandlerRegistry {


    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static ErrorHandler errorHandler;
    private static boolean enabled;


    public static native synchronized void cga(ErrorHandler errorHandler);
    public static native synchronized ErrorHandler getErrorHandler();
    public static native boolean Qd();

    public interface ErrorHandler {

        /**
         * @param activity Activity
         * @return 创建错误视图
         */
        View cga(Activity activity);

        /**
         * 销毁时进行相应处理
         */
        void onDestroy(Activity activity);

    }
}
