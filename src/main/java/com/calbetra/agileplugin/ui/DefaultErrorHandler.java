/*
 * Default ErrorHandler whose error view and destroy handling are both native, with the library
 * loaded by the static block.
 */
package com.calbetra.agileplugin.ui;

import android.app.Activity;
import android.view.View;

final class DefaultErrorHandler implements ErrorHandlerRegistry.ErrorHandler {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }


    @Override
    public native View cga(Activity activity);

    @Override
    public native void onDestroy(Activity activity);
}
