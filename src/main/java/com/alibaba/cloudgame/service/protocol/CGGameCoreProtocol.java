/*
 * Contract for the game core that a host screen drives. It is initialized with a context and
 * WebView, can prepare a game, and then starts it through one of four overloads: a container, a
 * CGGameStartObj, or a container with an external SurfaceTexture or Surface. pause, resume,
 * restart and stop manage the session. Input arrives as default or custom events. The remaining
 * methods send data, sensor values and commands, or read and set configuration.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameCorePrepareObj;
import com.alibaba.cloudgame.service.model.CGGameCoreRestartObj;
import com.alibaba.cloudgame.service.model.CGGameStartObj;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusUserNotifyListener;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface CGGameCoreProtocol {

    void init(Context activity, WebView webView);

    void start(Context activity, String gameId, FrameLayout container);

    void restart(CGGameCoreRestartObj obj);

    void pause();

    void resume();

    void stop(String gameId);

    void stop(String gameId, String option);

    void prepare(String gameId, CGGameCorePrepareObj obj);

    void start(Context activity, String gameId, CGGameStartObj obj);

    void start(Context activity, String gameId, FrameLayout container, SurfaceTexture externalSurfaceTexture);

    void start(Context activity, String gameId, FrameLayout container, Surface externalSurface);

    void retryConnectServer();

    void setFrameInterval(long interval);

    /**
     * Deprecated; unlike the plugin's setBitrate, it also takes an isQuic flag.
     */
    @Deprecated
    void setBitrate(Context activity, final int bitrate, final int isQuic);

    void setVideoSize(Context activity, final int largeSize);

    void setAudioMute(Context activity, final boolean mute);

    void setReceiveDateTime(Context activity, final int noReceive);

    void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener listener);

    /**
     * Touch has only a default path and gamepad only a custom one, while keyboard and mouse have
     * both.
     */
    void defaultTouchEvent(MotionEvent obj);

    void customKeyboardEvent(CGKeyboardEventObj obj);

    void customMouseEvent(CGMouseEventObj obj);

    void customGamepadEvent(CGCustomGamepadEventObj obj);

    void defaultKeyboardEvent(CGKeyboardEventObj obj);

    void defaultMouseEvent(CGMouseEventObj obj);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Takes no timestamp, so an implementation that forwards to the plugin's sendDataToGame has to
     * supply one itself.
     */
    void sendDataToGame(byte[] data);

    void onceKeepAlive();

    void checkRtt();

    String getBizDataForServer();

    /**
     * @param param
     */
    void requestGameData(Map<String, Object> param);

    void serviceSendCommand(String cmd);

    /**
     * @param supportProviders
     */
    void setSupportProviders(String supportProviders);

    void sendSensorData(int sensorType, int x, int y, int z);

    /**
     * Takes a fastjson JSONObject rather than the org.json type used by
     * CGHttpRequest.customProperty, so callers holding the other type must convert it.
     */
    void setGamingConfig(JSONObject config);

    /**
     * 根据key获取配置
     *
     * @param key
     * @return
     */
    boolean getHidConfig(String key);

    /**
     * 根据key设置配置
     *
     * @param key
     * @param value
     */
    boolean setHidConfig(String key, boolean value);

    void clientStop();

    String getDisplaySize();

    int getDeviceScore();

    void requestRegionList(String businessName, String exceptionRegionList);

    void requestGameState(String gameId);
}
