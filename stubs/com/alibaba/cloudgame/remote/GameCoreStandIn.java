/*
 * Stand-in for the cloud-game service's game core plugin and the cloud game behind it (see
 * RemotePluginHost). It answers as a running cloud game would: prepare binds a session and
 * reports the login done (201010), start reports the stream up (2701040) and the game, once
 * running, asks the app for its init data ({"remoteKey":"requestInitData"} as event 403010).
 * Data sent to the game is delivered to it and kept (getReceivedData). A state request gets a
 * dispatched queue slot (401020). It renders nothing.
 */
package com.alibaba.cloudgame.remote;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameCorePrepareObj;
import com.alibaba.cloudgame.service.model.CGGameCoreRestartObj;
import com.alibaba.cloudgame.service.model.CGGameStartObj;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusUserNotifyListener;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameEventProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameInfoProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameCoreStandIn implements CGGameCoreProtocol, CGGameInfoProtocol {
    private final Context context;
    private final Map<String, Boolean> hidConfig = new HashMap<>();
    private final JSONObject gamingConfig = new JSONObject();
    private final List<String> receivedData = new ArrayList<>();
    private WebView webView;
    private String gameSession = "";
    private String mixGameId = "";
    private boolean prepared;
    private boolean streaming;
    private boolean paused;

    GameCoreStandIn(Context context) {
        this.context = context;
    }

    @Override
    public void init(Context activity, WebView webView) {
        this.webView = webView;
    }

    @Override
    public void prepare(String seq, CGGameCorePrepareObj obj) {
        mixGameId = obj.mixGameId;
        gameSession = obj.gameSession != null && !obj.gameSession.isEmpty()
                ? obj.gameSession : UUID.randomUUID().toString();
        prepared = true;
        RemotePluginHost.notifyApp(seq, "onStateChange", "20", "201010", "login success");
    }

    private void startStream(String seq) {
        if (!prepared) {
            RemotePluginHost.notifyApp(seq, "onError", "10", "103040", "game not prepared");
            return;
        }
        streaming = true;
        paused = false;
        RemotePluginHost.notifyApp(seq, "onStateChange", "270", "2701040", "stream created");
        JSONObject request = new JSONObject();
        request.put("remoteKey", "requestInitData");
        sendToApp(request.toJSONString().getBytes());
    }

    private void sendToApp(byte[] data) {
        CGGameEventProtocol events = CloudGameService.getService(CGGameEventProtocol.class);
        if (events != null) {
            events.sendACGGameEvent(context, 40, "403010", data);
        }
    }

    /**
     * What the game has received from the app during this session.
     */
    public synchronized List<String> getReceivedData() {
        return new ArrayList<>(receivedData);
    }

    /**
     * Each of the four start overloads ignores the activity, container and surface and only passes
     * gameId to startStream as the seq of its events, so nothing is drawn into the container or
     * surface, whereas the service's real game core shows the streamed game there.
     */
    @Override
    public void start(Context activity, String gameId, FrameLayout container) {
        startStream(gameId);
    }

    @Override
    public void start(Context activity, String gameId, CGGameStartObj obj) {
        startStream(gameId);
    }

    @Override
    public void start(Context activity, String gameId, FrameLayout container, SurfaceTexture externalSurfaceTexture) {
        startStream(gameId);
    }

    @Override
    public void start(Context activity, String gameId, FrameLayout container, Surface externalSurface) {
        startStream(gameId);
    }

    @Override
    public void restart(CGGameCoreRestartObj obj) {
        startStream("");
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        resumeStream();
    }

    @Override
    public void retryConnectServer() {
        resumeStream();
    }

    private void resumeStream() {
        if (streaming) {
            paused = false;
            RemotePluginHost.notifyApp("", "onStateChange", "230", "2301010", "stream resumed");
        }
    }

    @Override
    public void stop(String gameId) {
        prepared = false;
        streaming = false;
        gameSession = "";
        synchronized (this) {
            receivedData.clear();
        }
    }

    @Override
    public void stop(String gameId, String option) {
        stop(gameId);
    }

    @Override
    public void clientStop() {
        stop("");
    }

    /**
     * Bytes are only stored as text (platform charset) while streaming and never leave the
     * process, whereas the real game core passes them on to the running cloud game; data sent
     * before start or after stop is dropped.
     */
    @Override
    public synchronized void sendDataToGame(byte[] data) {
        if (streaming && data != null) {
            receivedData.add(new String(data));
        }
    }

    @Override
    public void serviceSendCommand(String cmd) {
        if (cmd != null) {
            sendDataToGame(cmd.getBytes());
        }
    }

    @Override
    public void requestGameState(String seq) {
        JSONObject slot = new JSONObject();
        slot.put("slotstate", prepared ? 2 : 1);
        slot.put("usersBefore", 0);
        slot.put("timeToWait", 0);
        RemotePluginHost.notifyApp(seq, "onStateChange", "40", "401020", slot.toJSONString());
    }

    @Override
    public void setGamingConfig(JSONObject config) {
        if (config != null) {
            gamingConfig.putAll(config);
        }
    }

    @Override
    public boolean getHidConfig(String key) {
        Boolean value = hidConfig.get(key);
        return value != null && value;
    }

    @Override
    public boolean setHidConfig(String key, boolean value) {
        hidConfig.put(key, value);
        return true;
    }

    @Override
    public String getBizDataForServer() {
        return gameSession;
    }

    @Override
    public String getGameSession() {
        return gameSession;
    }

    @Override
    public String getRegionCode() {
        return "local";
    }

    @Override
    public String getCurrentControllerList() {
        return "";
    }

    @Override
    public String getGamePadData(int ddid) {
        return "";
    }

    @Override
    public boolean isGameVertical() {
        return false;
    }

    /**
     * The stand-in service lives on this machine.
     */
    @Override
    public String getPingHost() {
        return "127.0.0.1";
    }

    @Override
    public String getDisplaySize() {
        return "";
    }

    @Override
    public int getDeviceScore() {
        return 0;
    }

    // Accepted and ignored: nothing is rendered, streamed or measured.
    @Override public void setFrameInterval(long interval) { }

    @Override public void setBitrate(Context activity, int bitrate, int isQuic) { }

    @Override public void setVideoSize(Context activity, int largeSize) { }

    @Override public void setAudioMute(Context activity, boolean mute) { }

    @Override public void setReceiveDateTime(Context activity, int noReceive) { }

    @Override public void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener listener) { }

    @Override public void defaultTouchEvent(MotionEvent obj) { }

    @Override public void customKeyboardEvent(CGKeyboardEventObj obj) { }

    @Override public void customMouseEvent(CGMouseEventObj obj) { }

    @Override public void customGamepadEvent(CGCustomGamepadEventObj obj) { }

    @Override public void defaultKeyboardEvent(CGKeyboardEventObj obj) { }

    @Override public void defaultMouseEvent(CGMouseEventObj obj) { }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    @Override public void onceKeepAlive() { }

    @Override public void checkRtt() { }

    @Override public void requestGameData(Map<String, Object> param) { }

    @Override public void setSupportProviders(String supportProviders) { }

    @Override public void sendSensorData(int sensorType, int x, int y, int z) { }

    @Override public void requestRegionList(String businessName, String exceptionRegionList) { }
}
