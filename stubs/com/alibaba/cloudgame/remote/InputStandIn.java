/*
 * Stand-in for the cloud-game service's gamepad and keyboard/mouse plugin; see RemotePluginHost.
 * Input handed to it goes to the cloud game, which is not rebuilt: it is counted and dropped.
 * It shows no gamepad view.
 */
package com.alibaba.cloudgame.remote;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.cloudgame.service.protocol.CGGamePadProtocol;
import com.alibaba.cloudgame.service.protocol.CGGamePadServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeyboardMouseServerProtocol;

public class InputStandIn implements CGGamePadProtocol, CGGamePadServerProtocol, CGKeyboardMouseServerProtocol {
    int sentEvents;
    int playerIdx = -1;
    String keyBoardData = "";

    /**
     * Always null: no on-screen gamepad is built, whereas the service's gamepad plugin supplies
     * its view here.
     */
    @Override
    public View getGamePadView() {
        return null;
    }

    @Override
    public void setKeyBoardData(String data) {
        keyBoardData = data == null ? "" : data;
    }

    @Override
    public void reset() {
        keyBoardData = "";
    }

    @Override
    public void setPlayerIdx(int playerIdx) {
        this.playerIdx = playerIdx;
    }

    @Override
    public String getKeyLayoutInfo() {
        return keyBoardData;
    }

    @Override
    public void dispatchKeyEventGP(KeyEvent event, int playerIdx, String hid) {
        sentEvents++;
    }

    @Override
    public void dispatchGenericMotionEventGP(MotionEvent event, int playerIdx, String hid) {
        sentEvents++;
    }

    @Override
    public void dispatchKeyEventKeyboard(KeyEvent event) {
        sentEvents++;
    }

    @Override
    public boolean isMousePid(MotionEvent event) {
        return event != null && event.isFromSource(InputDevice.SOURCE_MOUSE);
    }

    @Override
    public void dispatchGenericMotionEventMouse(MotionEvent event) {
        sentEvents++;
    }

    @Override
    public void defaultTouchEventMouse(MotionEvent event) {
        sentEvents++;
    }
}
