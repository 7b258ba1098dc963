/*
 * Routes keyboard keys and mouse motion; isMousePid tells whether a MotionEvent counts as mouse
 * input.
 */
package com.alibaba.cloudgame.service.protocol;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface CGKeyboardMouseServerProtocol {
    void dispatchKeyEventKeyboard(KeyEvent event);

    boolean isMousePid(MotionEvent event);

    void dispatchGenericMotionEventMouse(MotionEvent event);

    void defaultTouchEventMouse(MotionEvent event);
}
