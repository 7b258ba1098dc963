/*
 * Contract that a streaming engine plugin implements. A caller binds video output through one of
 * four init methods (SurfaceView, Surface, TextureView or SurfaceTexture), opens the session with
 * connectServer, and then forwards touch, keyboard, mouse and gamepad input as well as raw bytes
 * or text. onResume, onPause and exitGame follow the host's lifecycle, and setters adjust bitrate,
 * muting, display and frame interval.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;

public interface CGStreamEnginPluginProtocol {
    /**
     * 码率控制
     *
     * @param activity
     * @param bitrate
     */
    public void setBitrate(Context activity, final int bitrate);

    /**
     * @param activity
     * @param noReceive
     */
    public void setReceiveDateTime(Context activity, final int noReceive);

    /**
     * @param activity
     * @param isAdjusting
     */
    public void setVideoScreen(Context activity, final int isAdjusting);

    /**
     * @param activity
     * @param mute
     */
    public void setAudioMute(Context activity, final boolean mute);

    /**
     * Takes the same listener type as CGGameCoreProtocol and CGISVProtocol, so one listener can be
     * handed down through each layer.
     */
    public void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener listener);

    public int getActualVideoWidth();

    public int getActualVideoHeight();

    // surfaceview初始化
    public void initSurfaceView(Activity activity, SurfaceView surfaceView);

    // surface初始化
    public void initSurface(Activity activity, Surface mSurface);

    // texture初始化
    public void initTextureView(Activity activity, TextureView mTextureView);

    /**
     * The fourth render-target initializer, matching the mSurfaceTexture option of CGGameStartObj.
     */
    public void initSurfaceTexture(Activity activity, SurfaceTexture surfaceTexture);

    // start active
    public void onResume();

    // pause inactive
    public void onPause();

    // quit
    public void exitGame();

    /**
     * @param port
     * @param mixUserId
     * @param gameToken 云游戏token
     * @param region    区域
     */
    public void connectServer(String host, int port, int videoType, String mixUserId, String gameToken, int gameResorceID, int encodeType, String region);

    /**
     * 触摸输入事件
     *
     * @param event
     */
    public void onCustomTouchEvent(MotionEvent event);

    /**
     * 键盘输入事件
     *
     * @param obj
     */
    public void onKeyBoardEvent(CGKeyboardEventObj obj);

    /**
     * 鼠标输入事件
     *
     * @param obj
     */
    public void onCustomMouseEvent(CGMouseEventObj obj);

    /**
     * 手柄输入事件
     *
     * @param obj
     */
    public void onGamePadAxis(CGCustomGamepadEventObj obj);

    /**
     * 手柄按键输入事件
     *
     * @param obj
     */
    public void onGamePadButton(CGCustomGamepadEventObj obj);


    /**
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void sendCommonCmd(String key, String cmd);

    /**
     * The timestamp comes from the caller, whereas the input event objects stamp themselves at
     * construction.
     */
    public void sendDataToGame(byte[] data, long timeStamp);

    public void onceKeepAlive();

    /**
     * Has the same signature as CGGameCoreProtocol.setFrameInterval, so a core implementation can
     * pass the value through unchanged.
     */
    public void setFrameInterval(long interval);

    public void openDebug(boolean flag);

    /**
     * Text counterpart of sendDataToGame, with the same caller-supplied timestamp.
     */
    public void sendMSGToGame(String msg, long timeStamp);

    public void timeFlow(boolean isStreamMode, String id, String timeFlow);
}
