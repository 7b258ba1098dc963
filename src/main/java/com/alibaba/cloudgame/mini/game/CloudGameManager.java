/*
 * Runs one cloud game session at a time. init2 registers the game client and logs in. prepareGame
 * and tryPrepareGame hold back the prepare call until two flags are set by incoming events, and
 * launchGame asks the client to prepare and starts a 60-second start timeout. Events passed to
 * relayGameEvent go to dispatchGameEvent, which switches on a service number and then updates
 * StateManager, shows toasts or dialogs, or exits the game. Once the stream is up, touches move
 * the full-APK download between normal and full-speed modes through an idle timer on the main
 * handler, and release tears everything down through destroy.
 */
package com.alibaba.cloudgame.mini.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.cloudgame.CloudGameEngine;
import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.download.SmartDownloadManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.game.event.GameEvent280Manager;
import com.alibaba.cloudgame.mini.game.event.GameEventDispatcher;
import com.alibaba.cloudgame.mini.game.event.RemoteDataDebugger;
import com.alibaba.cloudgame.mini.game.event.RemoteDataManager;
import com.alibaba.cloudgame.mini.game.floatbar.FloatBarController;
import com.alibaba.cloudgame.mini.game.rpc.MiniGameApi;
import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.mini.protocol.game.CloudGameClient;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;
import com.alibaba.cloudgame.mini.state.constant.ServerStatus;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.StringUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.mini.widget.AcgMiniGameView;
import com.alibaba.cloudgame.mini.widget.CGDialogUtil;
import com.alibaba.cloudgame.mini.widget.ErrorDialogManager;
import com.alibaba.cloudgame.mini.widget.EventExposureManager;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGSlotObj;
import com.alibaba.cloudgame.service.protocol.CGPaaSListener;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Process-wide singleton. Session state lives in instance fields, and delayed work is posted to
 * the main handler, so the runnables below read fields written by the event handlers.
 */
public class CloudGameManager {

    private static final String TAG = "MiniCloudGameManager";

    /**
     * Holder idiom: the JVM creates INSTANCE lazily, exactly once, on the first getInstance call,
     * without explicit locking.
     */
    private static final class SingletonHolder {
        private static final CloudGameManager INSTANCE = new CloudGameManager();
    }

    public static CloudGameManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CloudGameManager() {
    }

    private Activity mActivity;

    private Context mContext;

    private String appId;

    private String appSecret;

    /**
     * Last params passed to prepareGame. The force-prepare, retry, ping and slot-finish paths read
     * them back instead of taking their own.
     */
    private AcgGamePrepareParams prepareParams;

    private FloatBarController floatBarView;

    /**
     * Set true by PaaS code 103010 and false by 103030 or destroy. It is the first of the two
     * gates checked in tryPrepareGame.
     */
    private volatile boolean paasInitSuccess = false;

    /**
     * Set true only by slot code 401030. It is the second gate in tryPrepareGame, and destroy does
     * not reset it.
     */
    private volatile boolean pingDetected = false;

    /**
     * Callbacks that hear the PaaS init result. initGame removes a callback before adding it so it
     * is listed once, and each 103010 or 103030 event notifies every entry without clearing the
     * list.
     */
    private final LinkedList<ResultCallback<Void>> protocolCallbacks = new LinkedList<ResultCallback<Void>>();


    /**
     * Cleared when launchGame starts the timeout and set by stage code 2701040. It stops the
     * timeout from reporting an error and enables the touch-driven download logic.
     */
    private volatile boolean gameScreenReady = false;

    /**
     * Number of retries already posted for download code 501010. It stretches each retry delay and
     * is reset only in destroy.
     */
    private int retryCount = 0;

    private static final int MAX_RETRY_COUNT = 3;

    private final MiniGameApi rpcPrepareManager = new MiniGameApi();

    /**
     * pendingPrepare stays true from prepareGame until tryPrepareGame gets past its gates, and
     * while it is true, codes 103010 and 401030 re-attempt the prepare. prepared is set by the
     * first prepareGame and is not cleared in this class.
     */
    private volatile boolean pendingPrepare = false;
    private volatile boolean prepared = false;

    /**
     * True when the last setInputMode call used type 0.
     */
    private volatile boolean inputIdle = true;
    /**
     * elapsedRealtime in milliseconds of the last idle-timer restart in onTouchEvent2.
     */
    private long lastTouchTime;

    /**
     * Fires when no qualifying touch has restarted the idle timer for noTouchThreshold seconds,
     * and switches the APK download to full speed.
     */
    private final Runnable fullDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            TraceUtils.i(TAG, "no touch-, switch to full download-");
            MiniFullApkManager.getInstance().autoFullSpeedDownload();
        }
    };

    /**
     * Posted by tryPrepareGame when PaaS is ready but no ping has arrived. After 3 s it passes
     * forcePrepare true, which skips both gates.
     */
    private final Runnable forcePrepareRunnable = new Runnable() {
        @Override
        public void run() {
            TraceUtils.e(TAG, "force prepare game");
            tryPrepareGame(ContextUtils.getApplication(), prepareParams, true);
        }
    };

    /**
     * Started for 60 s by launchGame and cancelled by slot code 401020 or by destroy. If it fires
     * before the stream is ready, it marks the server status ERROR.
     */
    private final Runnable startTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!gameScreenReady) {
                TraceUtils.e(TAG, "MiniEvent", "110001", "启动超时");
                StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
            }
        }
    };

    /**
     * Retries the prepare for code 501010 with the stored params, at most MAX_RETRY_COUNT times.
     */
    private final Runnable retryPrepareRunnable = new Runnable() {
        @Override
        public void run() {
            // Post-increment compares the old count, so retries run at counts 0, 1 and 2. With
            // delays of 5 s, 10 s and 15 s from handleDownloadEvent, a fourth 501010 event posts a
            // 20 s run that does nothing.
            if (retryCount++ < MAX_RETRY_COUNT) {
                prepareGame(ContextUtils.getApplication(), prepareParams);
            }
        }
    };

    /**
     * initGame registers this receiver for the local broadcast action ACTION_ACG_GAMEEVENT and
     * destroy unregisters it. paasListener is likewise added to and removed from CloudGameEngine.
     */
    private final BroadcastReceiver gameEventReceiver = new GameEventReceiver(this);

    private final CGPaaSListener paasListener = new GameEventListener(this);

    /**
     * init2 and prepareGame pass this to initGame, so it joins protocolCallbacks and hears the
     * PaaS init result.
     */
    private final ResultCallback<Void> startCallback = new GameInitCallback(this);

    /**
     * Restarts the idle timer by removing any pending run before posting. The config value is in
     * seconds, so a threshold of 30 posts the run 30000 ms later.
     */
    private void scheduleFullDownload() {
        int delaySeconds = MiniConfigManager.getInstance().getConfig().noTouchThreshold;
        TraceUtils.i(TAG, "touch- tryFullDownloadDelay " + delaySeconds);
        ThreadUtils.getMainHandler().removeCallbacks(fullDownloadRunnable);
        ThreadUtils.getMainHandler().postDelayed(fullDownloadRunnable, delaySeconds * 1000);
    }

    /**
     * Service 280 is routed but left out of the trace log. After the switch, two codes open a
     * dialog whatever their service, and every event, handled or not, is then passed on to
     * GameEventDispatcher.
     */
    private void dispatchGameEvent(int service, String code, Object msg) {
        if (service != 280) {
            TraceUtils.i(TAG, "handleGameEvent: " + service, code, String.valueOf(msg));
        }
        switch (service) {
            case 10:
                handlePaasEvent(code, String.valueOf(msg));
                break;
            case 20:
                handleLoginEvent(code, String.valueOf(msg));
                break;
            case 40:
                handleSlotEvent(code, msg);
                break;
            case 50:
                handleDownloadEvent(code, String.valueOf(msg));
                break;
            case 70:
                handleToastEvent(code, String.valueOf(msg));
                break;
            case 200:
                handleNetworkEvent(code, String.valueOf(msg));
                break;
            case 220:
                handleCodecEvent(code, String.valueOf(msg));
                break;
            case 230:
                handleResumeEvent(code, String.valueOf(msg));
                break;
            case 250:
                handleRecordEvent(code, String.valueOf(msg));
                break;
            case 270:
                handleStageEvent(code, String.valueOf(msg));
                break;
            case 280:
                GameEvent280Manager.getInstance().handleGameEvent280(code, String.valueOf(msg));
                break;
            default:
                break;
        }
        // Checked by code alone, so 402020 on service 40 gets both the toast from handleSlotEvent
        // and this dialog.
        if ("402020".equals(code) || "701010".equals(code)) {
            // 试玩结束
            if ("701010".equals(code)) {
                StateManager.getInstance().setGameStage(GameStage.PLAY_FINISH);
            }
            CGDialogUtil.showDialog(mActivity, code, String.valueOf(msg));
        }
        GameEventDispatcher.getInstance().onGameEvent(service, code, msg);
    }

    // Lets the listener classes of this package forward game events
    static void relayGameEvent(CloudGameManager manager, int service, String code, Object msg) {
        manager.dispatchGameEvent(service, code, msg);
    }


    /**
     * Only code 2701040 acts: it pauses at once if the app is in the background, marks the stage
     * PLAYING, and sets gameScreenReady before notifying listeners.
     */
    private void handleStageEvent(String code, String msg) {
        if ("2701040".equals(code)) {
            //流已创建
            if (ContextUtils.isBackground()) {
                pauseGame();
            }
            StateManager.getInstance().setGameStage(GameStage.PLAYING);
            gameScreenReady = true;
            //流已创建
            GameEventDispatcher.getInstance().onGameScreenReady();
            // Seconds turned into milliseconds; a preinstalled plugin starts the download
            // immediately. When the download starts, the idle timer is started too, so touches can
            // keep it at normal speed.
            int downloadDelay = MiniConfigManager.getInstance().getConfig().downloadStartDelay * 1000;
            if (MiniFullApkManager.getInstance().isPluginPreInstalled(mContext)) {
                //应用内打包
                downloadDelay = 0;
            }
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AcgMiniGameCore.getInstance().startDownloadFullApk(ContextUtils.getApplication());
                    scheduleFullDownload();
                }
            }, downloadDelay);
        }
    }

    /**
     * The client is registered only by init2, so before init2 every method guarded by this check
     * returns silently.
     */
    private boolean isGameProtocolAvailable() {
        return ServiceLocator.get(CloudGameClient.class) != null;
    }

    /**
     * Code 401020 cancels the start timeout whatever the slot state, then parses the message as a
     * JSON slot object; only slot state 2 goes on to prepare.
     */
    private void handleSlotEvent(String code, Object msg) {
        if ("401020".equals(code)) {
            ThreadUtils.getMainHandler().removeCallbacks(startTimeoutRunnable);
            CGSlotObj slotObj = JSONObject.parseObject(String.valueOf(msg), CGSlotObj.class);
            if (slotObj != null) {
                switch (slotObj.slotstate) {
                    case 1:
                        TraceUtils.i(TAG, "game slot waiting");
                        break;
                    case 2:
                        TraceUtils.i(TAG, "game slot finish");
                        prepareAfterSlot();
                        break;
                    case 3:
                        TraceUtils.i(TAG, "game slot cancel");
                        break;
                    default:
                        break;
                }
            }
        } else if ("403010".equals(code)) {
            // Byte payloads pass through as they are; any other message is turned into bytes with
            // the platform default charset.
            RemoteDataManager.getInstance().onReceiveRemoteData(msg instanceof byte[] ? (byte[]) msg : String.valueOf(msg).getBytes());
        } else if ("402020".equals(code)) {
            ToastUtils.showLong("试玩即将结束");
        } else if ("401030".equals(code)) {
            // Completes the second gate. A prepare that is still waiting for this ping runs now,
            // and tryPrepareGame then cancels any pending force-prepare.
            pingDetected = true;
            if (pendingPrepare) {
                tryPrepareGame(ContextUtils.getApplication(), prepareParams, false);
            }
        }
    }

    /**
     * Code 505010 only shows a toast, 501010 schedules a retry, and every other download code
     * exits the game after showing the message.
     */
    private void handleDownloadEvent(String code, String msg) {
        if ("505010".equals(code)) {
            ToastUtils.showLong("游戏启动失败：试玩已结束");
        } else if ("501010".equals(code)) {
            // Delay grows with retries: count 0 gives 5000 ms, 1 gives 10000 ms, and 2 gives 15000
            // ms.
            ThreadUtils.getMainHandler().postDelayed(retryPrepareRunnable, 5000 * (1 + retryCount));
        } else {
            exitWithTips(msg);
        }
    }

    /**
     * Three codes exit at once with no toast, seven mark the server status ERROR, and any other
     * network code shows the message and then exits.
     */
    private void handleNetworkEvent(String code, String msg) {
        if ("2001011".equals(code)) {
            CGUtil.exitGame();
        } else if ("2001014".equals(code)) {
            CGUtil.exitGame();
        } else if ("2001015".equals(code)) {
            CGUtil.exitGame();
        } else if ("2001030".equals(code)) {
            StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        } else if ("2001031".equals(code)) {
            StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        } else if ("2001040".equals(code)) {
            StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        } else if ("2001050".equals(code)) {
            StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        } else if ("2001070".equals(code)) {
            StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        } else if ("2001012".equals(code)) {
            StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        } else if ("2001013".equals(code)) {
            StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        } else {
            exitWithTips(msg);
        }
    }

    /**
     * The flag is set before callbacks run, so isPaasInitialized already returns true inside
     * onSuccess. A prepare that is waiting for PaaS is then re-attempted, and it still needs the
     * ping.
     */
    private void handlePaasEvent(String code, String msg) {
        if ("103010".equals(code)) {
            paasInitSuccess = true;
            for (ResultCallback<Void> callback : protocolCallbacks) {
                if (callback == null) {
                    continue;
                }
                callback.onSuccess(null);
            }
            if (pendingPrepare) {
                tryPrepareGame(ContextUtils.getApplication(), prepareParams, false);
            }
        } else if ("103030".equals(code)) {
            paasInitSuccess = false;
            for (ResultCallback<Void> callback : protocolCallbacks) {
                if (callback == null) {
                    continue;
                }
                callback.onFailure(code, msg);
            }
        } else if ("101080".equals(code) || "101099".equals(code)) {
            StateManager.getInstance().setNetStatus(NetStatus.ERROR);
        } else {
            exitWithTips(msg);
        }
    }

    /**
     * Code 701020 ends the game. Any other code, including 701010 on this service, is shown as a
     * toast, so 701010 also gets the dialog from dispatchGameEvent.
     */
    private void handleToastEvent(String code, String msg) {
        if ("701020".equals(code)) {
            exitWithTips(msg);
        } else {
            ToastUtils.showLong(msg);
        }
    }

    /**
     * The exit waits 2 s so the toast can be seen. The posted exit is not among the runnables that
     * destroy cancels.
     */
    private void exitWithTips(String msg) {
        TraceUtils.e(TAG, "exitWithTips " + msg);
        ToastUtils.showLong(msg);
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CGUtil.exitGame();
            }
        }, 2 * 1000);
    }

    /**
     * On 201010 the bitrate is read before listeners are told the game can start. Four failure
     * codes exit, and other login codes are ignored.
     */
    private void handleLoginEvent(String code, String message) {
        if ("201010".equals(code)) {
            // 登录成功，启动游戏
            reportExtraInfo();
            GameEventDispatcher.getInstance().readyToStartGame();
        } else if ("201021".equals(code) || "201022".equals(code) || "201031".equals(code) || "201032".equals(code)) {
            exitWithTips(message);
        }
    }

    /**
     * Both codes mark the network status ERROR; other codes do nothing.
     */
    private void handleCodecEvent(String code, String msg) {
        if ("2201010".equals(code)) {
            StateManager.getInstance().setNetStatus(NetStatus.ERROR);
        } else if ("2201012".equals(code)) {
            StateManager.getInstance().setNetStatus(NetStatus.ERROR);
        }
    }

    private void handleResumeEvent(String code, String msg) {
        if ("2301010".equals(code)) {
            StateManager.getInstance().setGameStage(GameStage.PLAYING);
            AcgMiniGameCore.getInstance().resumeDownloadFullApk();
        }
    }

    private void handleRecordEvent(String code, String msg) {
        if ("2501010".equals(code)) {
            StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        }
    }

    private void showFinishDialog(Context context) {
        CGDialogUtil.showDialogFinishConfirm(context);
    }

    /**
     * Created at most once per session; the context must be an Activity or the cast throws.
     * destroy sets it to null, so the next startGame builds a new one.
     */
    private void ensureFloatBar(Context context) {
        if (floatBarView == null) {
            floatBarView = new FloatBarController((Activity) context);
        }
    }

    /**
     * Copies defaultBitrate into the static CGUtil field when the map has it. A null map or a
     * non-Integer value throws inside the try, and the exception is printed, leaving the old
     * bitrate in place.
     */
    private void reportExtraInfo() {
        CGReportExtraInfoProtocol cgReportExtraInfoService = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (cgReportExtraInfoService != null) {
            Map<String, Object> extraInfoMap = cgReportExtraInfoService.getReportExtraInfoMap("10");
            try {
                if (extraInfoMap.get("defaultBitrate") != null) {
                    CGUtil.defaultBitrate = (int) extraInfoMap.get("defaultBitrate");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once the slot queue finishes. It sets autoReconnect on the stored params and launches
     * directly, skipping the tryPrepareGame gates and the RPC access step.
     */
    private void prepareAfterSlot() {
        if (!isGameProtocolAvailable()) {
            return;
        }
        prepareParams.autoReconnect = true;
        launchGame(prepareParams);
    }

    /**
     * Resets the init, screen and retry state and cancels the three prepare or timeout runnables.
     * pendingPrepare, prepared, pingDetected and prepareParams are left as they are. Unregistering
     * the receiver and listener lets a later initGame register them once again.
     */
    private void destroy() {
        paasInitSuccess = false;
        gameScreenReady = false;
        retryCount = 0;
        ThreadUtils.getMainHandler().removeCallbacks(startTimeoutRunnable);
        ThreadUtils.getMainHandler().removeCallbacks(forcePrepareRunnable);
        ThreadUtils.getMainHandler().removeCallbacks(retryPrepareRunnable);
        CloudGameEngine.removeListener(paasListener);
        if (ContextUtils.getApplication() != null && ContextUtils.getApplication().getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(ContextUtils.getApplication()).unregisterReceiver(gameEventReceiver);
        }
        SmartDownloadManager.getInstance().destroy();
        RemoteDataDebugger.getInstance().destroy();
        GameEventDispatcher.getInstance().destroy();
        GameEvent280Manager.getInstance().destroy();
        if (floatBarView != null) {
            floatBarView.destroy();
            floatBarView = null;
        }
        ErrorDialogManager.getInstance().destroy();
        if (ContextUtils.isTestMode()) {
            EventExposureManager.getInstance().destroy();
        }
    }

    /**
     * The client is released before local teardown. Without a client, only the local teardown
     * runs.
     */
    public void release() {
        if (isGameProtocolAvailable()) {
            ServiceLocator.get(CloudGameClient.class).release();
        }
        destroy();
    }

    /**
     * Calls the client's destroy, not pauseGame, when the host pauses.
     */
    public void onHostPause() {
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).destroy();
    }

    public AcgGamePrepareParams getPrepareParams() {
        return prepareParams;
    }

    /**
     * Same as setInputMode with value 1.
     */
    public void setDefaultInputMode(int mode) {
        setInputMode(mode, 1);
    }

    public void pauseGame() {
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).pauseGame();
    }

    public boolean isGameScreenReady() {
        return gameScreenReady;
    }

    public void resumeGame() {
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).resumeGame();
    }

    public boolean isInputIdle() {
        return inputIdle;
    }

    public boolean isPaasInitialized() {
        return paasInitSuccess;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void refreshFloatBar() {
        if (floatBarView != null) {
            floatBarView.refresh();
        }
    }

    public void resetFloatBar() {
        if (floatBarView != null) {
            floatBarView.showBall();
        }
    }

    public void onKeyDown2(int keyCode, KeyEvent event) {
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).onKeyDown(keyCode, event);
    }

    public void onKeyUp2(int keyCode, KeyEvent event) {
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).onKeyUp(keyCode, event);
    }

    /**
     * The touch always goes to the client. Once the stream is up and the download has started,
     * touches at least 1 s apart switch full-speed downloading back to normal and restart the idle
     * timer.
     */
    public void onTouchEvent2(MotionEvent event) {
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).onTouchEvent(event);
        if (gameScreenReady) {
            if (MiniFullApkManager.getInstance().isDownloadStared()) {
                final long currTime = SystemClock.elapsedRealtime();
                // elapsedRealtime ignores wall-clock changes. lastTouchTime starts at 0, so the
                // first touch passes this check. It moves only when the timer restarts, so a run of
                // touches restarts the idle timer at most once per second.
                if (currTime - lastTouchTime > 1 * 1000) {
                    if (MiniFullApkManager.getInstance().isAutoFullDownloading()) {
                        //正在全速自动下载中
                        TraceUtils.i(TAG, "touch-, switch to normal download-");
                        if (ContextUtils.isTestMode()) {
                            ToastUtils.showLong("用户操作游戏，开启普通下载");
                        }
                        MiniFullApkManager.getInstance().normalDownload();
                    }
                    scheduleFullDownload();
                    lastTouchTime = currTime;
                }
            }
        }
    }

    public void onGenericMotionEvent2(MotionEvent event) {
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).onGenericMotionEvent(event);
    }

    /**
     * The debugger receives the data before the client check, so it sees the data even when no
     * client is registered.
     */
    public void sendDataToRemote(byte[] data) {
        RemoteDataDebugger.getInstance().sendDataToRemote(data);
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).sendDataToRemote(data);
    }

    /**
     * 设置分辨率
     */
    public void setInputMode(int type, int value) {
        // inputIdle is updated only after the client call, and not at all when no client is
        // registered.
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).setResolution(type, value);
        inputIdle = type == 0;
    }

    /**
     * The caller's params object is stored and changed in place, with a blank gameId filled from
     * AcgMiniGameCore. If PaaS is ready the prepare is tried now; otherwise initGame runs again,
     * and the 103010 event retries it because pendingPrepare is set.
     */
    public void prepareGame(final Context context, AcgGamePrepareParams prepareParams) {
        if (!isGameProtocolAvailable()) {
            return;
        }
        if (prepareParams == null) {
            return;
        }
        Log.d(TAG, "prepareGame: do");
        this.prepareParams = prepareParams;
        if (StringUtils.isBlank(this.prepareParams.gameId)) {
            this.prepareParams.gameId = AcgMiniGameCore.getInstance().getGameId();
        }
        prepared = true;
        pendingPrepare = true;
        if (paasInitSuccess) {
            tryPrepareGame(context, this.prepareParams, false);
        } else {
            // Uses the appId and appSecret stored by init2, so init2 must have run first.
            initGame(ContextUtils.getApplication(), appId, appSecret, startCallback);
        }
    }

    /**
     * The context must be an Activity; it is stored even when no client is registered. The
     * download manager starts before the client attaches the container and game views.
     */
    public void startGame(Context context, AcgMiniGameView gameView) {
        TraceUtils.i(TAG, "startGame");
        mActivity = (Activity) context;
        if (!isGameProtocolAvailable()) {
            return;
        }
        SmartDownloadManager.getInstance().start();
        ServiceLocator.get(CloudGameClient.class).attachView(context, gameView.getContainerView(), gameView.getGameView());
        if (context.getResources().getBoolean(R.bool.minigame_float_ball_enable)) {
            ensureFloatBar(context);
        }
    }

    /**
     * Must be called before anything else, since every guarded method needs the client registered
     * here. The order is: register the client, start it, log in through initGame, then start the
     * debugger.
     */
    public void init2(Context mContext, String appId, String appSecret) {
        TraceUtils.i(TAG, "init");
        this.mContext = mContext;
        this.appId = appId;
        this.appSecret = appSecret;
        ServiceLocator.register(CloudGameClient.class, new MiniGameServiceImpl());
        Map<String, String> sdkLoadParams = new HashMap<String, String>();
        // Built from a fixed prefix and the host package name.
        sdkLoadParams.put("appVersion", "miniGame_1.2.22053115_" + mContext.getPackageName());
        ServiceLocator.get(CloudGameClient.class).start(mContext, sdkLoadParams);
        initGame(mContext, appId, appSecret, startCallback);
        RemoteDataDebugger.getInstance().init();
    }

    /**
     * Unregistering or removing before each add means repeated calls leave one receiver, one
     * listener and one copy of the callback. The corpId and userId arguments receive appId and
     * appSecret from this class's callers and are passed to the client's login.
     */
    public void initGame(Context context, final String corpId, final String userId, ResultCallback<Void> callback) {
        TraceUtils.i(TAG, "initGame");
        if (!isGameProtocolAvailable()) {
            return;
        }
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(gameEventReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(gameEventReceiver, new IntentFilter("ACTION_ACG_GAMEEVENT"));
        CloudGameEngine.removeListener(paasListener);
        CloudGameEngine.addListener(paasListener);
        if (callback != null) {
            protocolCallbacks.remove(callback);
            protocolCallbacks.add(callback);
        }
        ServiceLocator.get(CloudGameClient.class).login(context, corpId, userId);
        MonitorManager.getInstance().init();
    }

    /**
     * sendEvent runs on every call, even when the prepare is held back. Unforced: PaaS ready
     * without a ping schedules a force-prepare in 3 s, PaaS not ready waits for 103010, and both
     * flags go ahead. If 401030 arrives within the 3 s, its handler calls here with both flags
     * set, which cancels the force run.
     */
    public void tryPrepareGame(Context context, @NonNull AcgGamePrepareParams prepareParams, boolean forcePrepare) {
        TraceUtils.e(TAG, "tryPrepareGame," + "forcePrepare=" + forcePrepare +
                ",paasInitSuccess=" + paasInitSuccess + ",pingDetected=" + pingDetected);
        ServiceLocator.get(CloudGameClient.class).sendEvent(prepareParams.userId, prepareParams.token);
        if (!forcePrepare) {
            if (paasInitSuccess && !pingDetected) {
                ThreadUtils.getMainHandler().removeCallbacks(forcePrepareRunnable);
                ThreadUtils.getMainHandler().postDelayed(forcePrepareRunnable, 3 * 1000);
                return;
            }
            // After the check above, this returns only when PaaS is not ready, whatever the ping
            // state.
            if (!paasInitSuccess || !pingDetected) {
                return;
            }
        }
        // 调用prepare处理
        ThreadUtils.getMainHandler().removeCallbacks(forcePrepareRunnable);
        if (CGUtil.launchConfig.rpcAccessEnabled && !prepareParams.isDirectMode()) {
            rpcPrepareManager.tryAccess(context, prepareParams, new GameAccessCallback(this, prepareParams));
        } else {
            launchGame(prepareParams);
        }
        // Cleared even when RPC access finishes later, so later 103010 or 401030 events do not
        // start a second prepare.
        pendingPrepare = false;
    }

    /**
     * Each launch clears gameScreenReady and restarts the full 60 s timeout, replacing any earlier
     * one.
     */
    private void launchGame(AcgGamePrepareParams prepareParams) {
        if (!isGameProtocolAvailable()) {
            return;
        }
        ServiceLocator.get(CloudGameClient.class).prepare(prepareParams);
        gameScreenReady = false;
        ThreadUtils.getMainHandler().removeCallbacks(startTimeoutRunnable);
        ThreadUtils.getMainHandler().postDelayed(startTimeoutRunnable, 60 * 1000);
    }

    // Lets the access callback of this package launch the game
    static void relayLaunchGame(CloudGameManager manager, AcgGamePrepareParams prepareParams) {
        manager.launchGame(prepareParams);
    }
}
