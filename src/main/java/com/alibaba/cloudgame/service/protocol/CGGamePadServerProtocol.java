/*
 * Forwards key and generic motion events together with a player index and a hid string.
 */
package com.alibaba.cloudgame.service.protocol;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface CGGamePadServerProtocol {
    void dispatchKeyEventGP(KeyEvent event, int playerIdx, String hid);

    void dispatchGenericMotionEventGP(MotionEvent event, int playerIdx, String hid);
}
