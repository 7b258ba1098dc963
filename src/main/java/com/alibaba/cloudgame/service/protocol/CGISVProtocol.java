package com.alibaba.cloudgame.service.protocol;

import android.content.Context;
import android.view.MotionEvent;

import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameStartObj;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusUserNotifyListener;

/**
 * Stream-game control used by the service. onCustomKeyBoardEvent takes a raw code, action and
 * timestamp rather than a CGKeyboardEventObj.
 */
public interface CGISVProtocol {
    /**
     * 启动Stream游戏
     */
    public void onStart(Context activity, CGGameStartObj obj, int videoType);

    /**
     * 停止Stream游戏
     */
    public void onStop();

    /**
     * pause
     */
    public void onPause();

    /****
     * resume
     */
    public void onResume();

    /**
     * clear
     */
    public void clear();

    /**
     * @param activity
     * @param largeSize
     */
    public void setVideoScreen(Context activity, final int largeSize);

    /**
     * @param activity
     * @param mute
     */
    public void setAudioMute(Context activity, final boolean mute);

    /**
     * @param activity
     * @param noReceive
     */
    public void setReceiveDateTime(Context activity, final int noReceive);

    /**
     * @param listener
     */
    public void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener listener);

    /**
     * 重连
     * @param obj
     */
    public void retryConnect(CGGameStartObj obj, int isNotifyClear, int type);

    /**
     * 触摸事件
     * @param obj
     */
    public void onTouchEvent(MotionEvent obj);

    /**
     * 键盘输入事件
     * @param obj
     */
    public void onKeyBoardEvent(CGKeyboardEventObj obj);

    /**
     * 鼠标输入事件
     * @param obj
     */
    public void onMouseEvent(CGMouseEventObj obj);

    /**
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 定制事件 手柄输入事件
     * @param obj
     */
    public void onGamePadAxis(CGCustomGamepadEventObj obj);

    /**
     * 定制事件 鼠标输入事件
     * @param obj
     */
    public void onCustomMouseEvent(CGMouseEventObj obj);

    /**
     * 定制事件 键盘输入事件
     */
    public void onCustomKeyBoardEvent(int code, int action, long timeStamp);

    /**
     * 发送流数据
     * @param bytes
     * @param timeStamp
     */
    public void sendDataToGame(byte[] bytes, long timeStamp);

    public void setFrameInterval(long interval);

    /**
     * Gamepad entry point separate from onGamePadAxis, though both take the same
     * CGCustomGamepadEventObj.
     */
    public void onGamepadEvent(CGCustomGamepadEventObj obj);

    public void sendSensorData(int sensorType, int x, int y, int z);

    /**
     * One keep-alive per call; repeating it is up to the caller.
     */
    public void onceKeepAlive();

    /**
     * Text counterpart of sendDataToGame. Both take a caller-supplied timestamp.
     */
    public void sendMSGToGame(String msg, long timeStamp);
}
