/*
 * Keeps one process-wide ErrorHandler, which can be replaced at any time and read back by
 * getErrorHandler.
 */
package com.calbetra.agileplugin.ui;

import android.app.Activity;
import android.view.View;

/**
 * 插件报错处理
 */
public class ErrorHandlerRegistry {



    private static ErrorHandler errorHandler;
    private static boolean enabled;


    /**
     * The setter and getter share the class lock, so a handler set on one thread is visible to a
     * getter on another.
     */
    public static synchronized void setErrorHandler(ErrorHandler errorHandler) {
        ErrorHandlerRegistry.errorHandler = errorHandler;
    }

    public static synchronized ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public static boolean shouldSkipProxyInit() {
        return enabled;
    }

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
