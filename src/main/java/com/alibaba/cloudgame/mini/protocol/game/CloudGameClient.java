/*
 * Contract for a streamed cloud game session, used through the Android UI types it imports. It
 * covers setup (prepare, start, login, attachView), forwarding of key, motion and touch input,
 * outbound messages and raw bytes, resolution, pause and resume, the session id, and teardown
 * through release and destroy.
 */
package com.alibaba.cloudgame.mini.protocol.game;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Cloud game client.
 */
public interface CloudGameClient {

    void prepare(AcgGamePrepareParams params);
    void start(Context context, Map params);
    void attachView(Context context, FrameLayout container, SurfaceView surfaceView);
    void release();
    void destroy();
    void login(Context context, String userId, String gameId);
    void sendEvent(String eventType, String eventData);
    void setResolution(int width, int height);
    void onKeyDown(int keyCode, KeyEvent event);
    void onKeyUp(int keyCode, KeyEvent event);
    void onGenericMotionEvent(MotionEvent event);
    void onTouchEvent(MotionEvent event);
    void sendDataToRemote(byte[] data);
    /**
     * Registers the receiver for incoming streaming data, game-data report requests and feature
     * announcements.
     */
    void setStreamingCallback(StreamingCallback callback);
    void sendMessage(String action, String message);
    void pauseGame();
    void resumeGame();
    String getSessionId();
}
