/*
 * Maps the CloudGameClient calls from the host onto the CloudGameEngine controllers. Lifecycle
 * calls (init, prepare, start, pause, stop) go to the SDK controller, streaming settings and raw
 * data go to the game controller, and input events go to the input controller. A caller runs login
 * to set up the SDK, then prepare to build the prepare request, then attachView to start streaming
 * into the given views. Services registered with CloudGameService link the engine back to this
 * object: one wraps the streaming callback, and in test mode another is a log sink. The class
 * holds no state of its own.
 */
package com.alibaba.cloudgame.mini.game;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.CloudGameEngine;
import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.mini.protocol.game.CloudGameClient;
import com.alibaba.cloudgame.mini.protocol.game.StreamingCallback;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.StringUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGGameStartObj;
import com.alibaba.cloudgame.service.model.CGHid;
import com.alibaba.cloudgame.service.model.CGServiceClusterType;
import com.alibaba.cloudgame.service.plugin_protocol.CGMiniGameProtocol;
import com.alibaba.cloudgame.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.cloudgame.service.protocol.CGAccountProtocol;
import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 云游戏功能对外开放接口
 */
public class MiniGameServiceImpl implements CloudGameClient {
  private static final String TAG = "MiniGameServiceImpl";

  @Override
  public void setStreamingCallback(StreamingCallback streamingCallback) {
    // A null callback registers nothing, so the protocol registry is left as it was.
    if (streamingCallback == null) {
      return;
    }
    // The wrapper is registered as the CGMiniGameProtocol service and is given both this client
    // and the callback.
    CloudGameService.registerService(CGMiniGameProtocol.class, new MiniGameProtocolWrapper(this, streamingCallback));
  }

  @Override
  public void release() {
    TraceUtils.i(TAG, "stopGame");
    CloudGameEngine.getSdkController().stop();
  }

  @Override
  public void destroy() {
    TraceUtils.i(TAG, "destroyGame");
    CloudGameEngine.getSdkController().stop();
  }

  @Override
  public void prepare(AcgGamePrepareParams params) {
    TraceUtils.e(TAG, "prepareGame:" + params);
    // Without params, no prepare request reaches the engine.
    if (params == null) {
      TraceUtils.e(TAG, "prepareGame failed, params null");
      return;
    }
    CGGamePrepareObj obj = new CGGamePrepareObj();
    obj.userId = params.userId;
    obj.token = params.token;
    // When StringUtils reports the caller's id as blank, the game id held by AcgMiniGameCore is
    // used instead.
    obj.mixGameId = StringUtils.isBlank(params.gameId) ? AcgMiniGameCore.getInstance().getGameId() : params.gameId;
    obj.gameSession = params.gameSession;
    obj.disableAutoAdapterView = true; // 不自动适配view
    obj.autoReconnect = params.autoReconnect; // 断网自动重连
    // Manual reconnect and bitrate self-adaption are always switched on here. Only auto reconnect,
    // bitrate and force264 come from the caller.
    obj.manualReconnect = true;
    obj.bitrate = params.bitrate;
    obj.bitrateSelfAdaption = true;
    // A null force264 means unspecified, and the API level then decides.
    obj.force264 = resolveForce264(params.force264);
    obj.extraParams = params.extraParams;
    CloudGameEngine.getSdkController().prepareGame(obj);
  }



  @Override
  public void sendEvent(String pPermissionKey, String pBizData) {
    // The account id and token are set only when an account service is registered; otherwise the
    // call does nothing. The permission key becomes the account id and the biz data becomes the
    // token.
    if (CloudGameService.getService(CGAccountProtocol.class) != null) {
      CloudGameService.getService(CGAccountProtocol.class).setAccountId(pPermissionKey);
      CloudGameService.getService(CGAccountProtocol.class).setAccountToken(pBizData);
    }
  }


  @Override
  public void start(Context context, Map configuration) {
    // Here start only sets up the crash reporter with the configuration. Streaming itself begins
    // in attachView.
    CloudGameEngine.getSdkController().setupCrashReporter(context, configuration);
  }


  @Override
  public void login(Context context, String arg1, String arg2) {
    TraceUtils.i(TAG, "initGame, newPaas=" + CGUtil.launchConfig.autoBitrate);
    Map<String, String> options = new HashMap<>();
    // With autoBitrate on, the SDK gets the self-built cluster type. Otherwise options is passed
    // as null, not as an empty map.
    if (CGUtil.launchConfig.autoBitrate) {
      options.put("serverClusterType", CGServiceClusterType.SELF_BUILT_CLUSTER.getDesc());
    } else {
      options = null;
    }
    CloudGameEngine.getSdkController().initSdk(context, arg1, arg2, options);
    // Runs on every login, after initSdk has been called.
    registerTestService();
  }

  private void registerTestService() {
    // Outside test mode, no log sink is registered.
    if (!ContextUtils.isTestMode()) {
      return;
    }
    CloudGameService.registerService(CGTlogProtocol.class, new PaasTlogLogger(this));
  }

  @Override
  public void setResolution(int resolution, int autoSwitch) {
    // resolution is sent as the bitrate field and autoSwitch as bitrateSelfAdaption. For example,
    // (3, 1) sends a JSON object with bitrate 3 and bitrateSelfAdaption 1.
    TraceUtils.i(TAG, "setBitrate:bitrate=" + resolution + ",adaption=" + autoSwitch);
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("bitrateSelfAdaption", autoSwitch);
    jsonObject.put("bitrate", resolution);
    CloudGameEngine.getGameController().setGamingConfig(jsonObject);
  }

  @Override
  public void sendMessage(String cmd, String arg) {
    TraceUtils.i(TAG, "bwe- download- sendStreamingCmd:" + cmd + "," + arg);
    // The command is dropped without notice when no stream engine plugin is registered.
    CGStreamEnginPluginProtocol streamService = CloudGameService.getService(CGStreamEnginPluginProtocol.class);
    if (streamService != null) {
      streamService.sendCommonCmd(cmd, arg);
    }
  }

  @Override
  public void pauseGame() {
    TraceUtils.i(TAG, "pauseGame");
    CloudGameEngine.getSdkController().pause();
  }

  @Override
  public void resumeGame() {
    // Resuming asks the game controller to reconnect to the server; there is no SDK-level resume
    // call.
    CloudGameEngine.getGameController().retryConnectServer();
  }

  @Override
  public String getSessionId() {
    // The session id returned is the SDK's biz data string for the server.
    return CloudGameEngine.getSdkController().getBizDataForServer();
  }

  @Override
  public void onGenericMotionEvent(MotionEvent event) {
    // Input events are passed unchanged to the engine's default handlers.
    CloudGameEngine.getInputController().defaultGenericMotionEvent(event);
  }

  @Override
  public void onKeyDown(int keyCode, KeyEvent event) {
    CloudGameEngine.getInputController().defaultKeyDown(keyCode, event);
  }

  @Override
  public void onKeyUp(int keyCode, KeyEvent event) {
    CloudGameEngine.getInputController().defaultKeyUp(keyCode, event);
  }

  @Override
  public void onTouchEvent(MotionEvent event) {
    CloudGameEngine.getInputController().defaultTouchEvent(event);
  }

  @Override
  public void sendDataToRemote(byte[] bytes) {
    TraceUtils.i(TAG, "sendDataToRemote");
    CloudGameEngine.getGameController().sendDataToGame(bytes);
  }


  // 未指定时，Android 6.0 及以下强制使用 H.264
  private boolean resolveForce264(Boolean force264) {
    // For example, a null value gives true on API 23 (M) or lower and false on API 24. An explicit
    // value is returned as given.
    if (force264 == null) {
      return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }
    return force264;
  }

  @Override
  public void attachView(Context context, FrameLayout parentView, SurfaceView surfaceView) {
    TraceUtils.e(TAG, "startGame,gameSession=" + CloudGameEngine.getInstance().getGameSession());
    // A start failure is logged and swallowed, so the input setup below still runs when startGame
    // throws.
    try {
      CGGameStartObj obj = new CGGameStartObj();
      obj.containerView = parentView;
      obj.surfaceView = surfaceView;
      CloudGameEngine.getSdkController().startGame(context, obj);
    } catch (Exception e) {
      TraceUtils.e(TAG, "startGame failed: " + e.getMessage());
      e.printStackTrace();
    }
    // Each attach sets player 0 with the virtual HID off and the touch HID on.
    CloudGameEngine.getInputController().setPlayerIdx(0);
    CloudGameEngine.getInputController().setHidConfig(CGHid.HID_VIRTUAL.getDesc(), false);
    CloudGameEngine.getInputController().setHidConfig(CGHid.HID_TOUCH.getDesc(), true);
  }



}
