/*
 * Exposes one lazily created engine instance that holds shared session state (context, access key
 * and secret, listener key, player index, last prepare object, init flags, plugin manager) and
 * groups its API into nested controllers, with deprecated top-level methods delegating to them.
 * Most calls look up a protocol in the CloudGameService registry and forward to it, doing nothing
 * when it is absent. initSdk must come first. After plugins are ready and hasGotConfig is set,
 * tryInnerInit marks init done, which region requests, prepareGame and requestGameState require.
 * Calls return a time-based seq, and outcomes arrive through CGPaaSListener callbacks keyed by seq
 * or listener key.
 */
package com.alibaba.cloudgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.base.analytics.PaasUtTrackerAdapter;
import com.alibaba.cloudgame.base.analytics.UtTrackerAdapter;
import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.base.global.GlobalSwitchConfig;
import com.alibaba.cloudgame.base.utils.CloudGameLogger;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.base.utils.StorageTools;
import com.alibaba.cloudgame.config.BuildConfig;
import com.alibaba.cloudgame.jsupdate.AppInfoUtil;
import com.alibaba.cloudgame.jsupdate.JsUpdateUtil;
import com.alibaba.cloudgame.jsupdate.PreferenceUtils;
import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.model.CGGameRestartObj;
import com.alibaba.cloudgame.model.CGGameSensorObj;
import com.alibaba.cloudgame.plugin.CGPluginManager;
import com.alibaba.cloudgame.plugin.CGReportExtraInfoManager;
import com.alibaba.cloudgame.plugin.event.CGGameEventSender;
import com.alibaba.cloudgame.plugin.network.NetworkSpeedManager;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.event.CGGameEventReportAdapter;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameCorePrepareObj;
import com.alibaba.cloudgame.service.model.CGGameCoreRestartObj;
import com.alibaba.cloudgame.service.model.CGGameStartObj;
import com.alibaba.cloudgame.service.model.CGHid;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.model.CGServiceClusterType;
import com.alibaba.cloudgame.service.plugin_protocol.CGBizHelperProtocol;
import com.alibaba.cloudgame.service.plugin_protocol.CGImageLoaderProtocol;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusUserNotifyListener;
import com.alibaba.cloudgame.service.plugin_protocol.OutAccountType;
import com.alibaba.cloudgame.service.plugin_protocol.TerminalEquipmentType;
import com.alibaba.cloudgame.service.plugin_protocol.ThirdPartyLoginProtocol;
import com.alibaba.cloudgame.service.plugin_protocol.ThirdPartyLoginProtocolFacotry;
import com.alibaba.cloudgame.service.protocol.CGAccountProtocol;
import com.alibaba.cloudgame.service.protocol.CGApiConfigProtocol;
import com.alibaba.cloudgame.service.protocol.CGAppContextProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameEventProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameEventReportProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGGamePadProtocol;
import com.alibaba.cloudgame.service.protocol.CGGamePadServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeepAliveProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeyboardMouseServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGLaunchIfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGLogProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaaSListener;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;
import com.alibaba.cloudgame.service.protocol.CGPluginManagerProtocol;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGSwitchConfigProtocol;
import com.alibaba.cloudgame.service.protocol.CGSystemInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGUTProtocol;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.ut.device.UTDevice;
import com.ut.mini.TrackerHub;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CloudGameEngine {
    private static final String TAG = "ACGGamePaaSService";
    /**
     * Reported as the SDK version by DeviceController.getVersion and passed to the analytics
     * service during initSdk. It is also the crash-report app version until setupCrashReporter
     * replaces it.
     */
    private static final String mVersion = "2.4.22053117.x-mini";

    public static final int STATE_INVALID = -1;
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * sdk工作区域控制
     */
    public class RegionController {
        /**
         * 请求调度节点列表
         *
         * @param regionList 调度节点列表参数
         * @return 本次请求的seq，用于查询回调信息
         */
        public String requestRegionList(String regionList) {
            // The seq is generated before any check, so even a rejected request returns an id, and
            // the onWarning notice from notifyNotInited carries this same seq for the caller to
            // match. When plugins are not ready, loading is started as a side effect. When they
            // are ready but tryInnerInit has not yet finished, only the warning is sent.
            String seq = getTimeStampFormatTimeString();
            if (!isAllPluginReady()) {
                notifyPluginLoading();
                notifyNotInited(seq);
                return seq;
            }
            if (!innerInitDone) {
                notifyNotInited(seq);
                return seq;
            }
            // Tags later analytics with chain id "20" before the core service is asked. If the
            // core plugin is not registered, the seq is still returned but this method sends
            // nothing further.
            CGAnalyticsService.getInstance().putChainId("20");
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.requestRegionList(seq, regionList);
            }
            return seq;
        }

        /**
         * 获取所属区域
         */
        public String getRegionCode() {
            CGGameInfoProtocol gameInfoService = CloudGameService
                    .getService(CGGameInfoProtocol.class);
            if (gameInfoService != null) {
                return gameInfoService.getRegionCode();
            }
            // Returns an empty string, not null, when the game-info service is not registered.
            return "";
        }

        /**
         * 计算rtt
         */
        public void checkRtt() {
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.checkRtt();
            }
        }
    }

    /**
     * sdk输入预处理
     */
    public class InputController {
        /**
         * 按键抬起事件分发
         */
        public void defaultKeyUp(int keyCode, KeyEvent event) {
            //数据未准备 事件丢弃
            if (prepareObj == null) {
                // prepareObj becomes null again after prepareGame(null) or cancelPrepare, so key
                // input is dropped from then on until the next non-null prepare.
                return;
            }
            //playerIdx未设置  事件丢弃
            if (playerIdx == -1) {
                // SdkController.stop resets the index to -1, so keys arriving after a stop are
                // discarded until setPlayerIdx is called again.
                return;
            }
            // Goes to the gamepad service only when physical HID is enabled, the code is a gamepad
            // button or D-pad key, and the device name lacks "keyboard". Otherwise it goes to the
            // keyboard/mouse service if keyboard HID is on and the code is a keyboard key, or
            // whenever mouse HID is on, whatever the code. Example: KEYCODE_DPAD_UP from a device
            // named "USB Keyboard" fails the gamepad test, then passes isKeyboardKey through
            // isDpadKey, so it is sent as a keyboard key.
            if (getHidConfig(CGHid.HID_PHYSICAL.getDesc())
                    && isGamepadKey(keyCode)
                    && !isKeyboardDevice(event)) {
                CGGamePadServerProtocol gamePadServerProtocol = CloudGameService
                        .getService(CGGamePadServerProtocol.class);
                if (gamePadServerProtocol != null) {
                    gamePadServerProtocol
                            .dispatchKeyEventGP(event, playerIdx,
                                    CGHid.HID_PHYSICAL.getDesc());
                    LogUtil.e(TAG, "defaultKeyUp  GamePad : " + event.toString());
                }
            } else if ((getHidConfig(CGHid.HID_KEYBOARD.getDesc())
                    && isKeyboardKey(
                    keyCode)) || getHidConfig(
                    CGHid.HID_MOUSE.getDesc())) {
                CGKeyboardMouseServerProtocol keyboardMouseServerProtocol = CloudGameService
                        .getService(CGKeyboardMouseServerProtocol.class);
                if (keyboardMouseServerProtocol != null) {
                    keyboardMouseServerProtocol
                            .dispatchKeyEventKeyboard(event);
                    LogUtil.e(TAG,
                            "defaultKeyUp  KeyboardMouse : " + event.toString());
                }
            }
        }

        /**
         * 按键按下事件分发
         */
        public void defaultKeyDown(int keyCode, KeyEvent event) {
            //数据未准备 事件丢弃
            if (prepareObj == null) {
                return;
            }
            //playerIdx未设置  事件丢弃
            if (playerIdx == -1) {
                return;
            }
            // Same routing as defaultKeyUp, applied to key-down events. When getHidConfig finds no
            // core service, every branch is false and the event is dropped without logging.
            if (getHidConfig(CGHid.HID_PHYSICAL.getDesc())
                    && isGamepadKey(keyCode) && !isKeyboardDevice(event)) {
                CGGamePadServerProtocol gamePadServerProtocol = CloudGameService
                        .getService(CGGamePadServerProtocol.class);
                if (gamePadServerProtocol != null) {
                    gamePadServerProtocol
                            .dispatchKeyEventGP(event, playerIdx,
                                    CGHid.HID_PHYSICAL.getDesc());
                    LogUtil.e(TAG, "defaultKeyDown  GamePad : " + event.toString());
                }
            } else if ((getHidConfig(CGHid.HID_KEYBOARD.getDesc())
                    && isKeyboardKey(
                    keyCode)) || getHidConfig(
                    CGHid.HID_MOUSE.getDesc())) {
                CGKeyboardMouseServerProtocol keyboardMouseServerProtocol = CloudGameService
                        .getService(CGKeyboardMouseServerProtocol.class);
                if (keyboardMouseServerProtocol != null) {
                    keyboardMouseServerProtocol.dispatchKeyEventKeyboard(event);
                    LogUtil.e(TAG,
                            "defaultKeyDown  KeyboardMouse : " + event.toString());
                }
            }
        }

        /**
         * 手柄摇杆及鼠标移动事件分发
         */
        public void defaultGenericMotionEvent(MotionEvent event) {
            // Unlike the key handlers, this does not require a prepared game. Only a null event or
            // an unset player index drops the motion.
            if (event == null)
                return;
            //playerIdx未设置  事件丢弃
            if (playerIdx == -1) {
                return;
            }
            CGKeyboardMouseServerProtocol keyboardMouseServerProtocol = CloudGameService
                    .getService(CGKeyboardMouseServerProtocol.class);
            // Mouse handling takes priority. A motion that the keyboard/mouse service recognises
            // through isMousePid is consumed and returns early, so it never reaches the gamepad
            // path, even with physical HID also on. Other motions go to the gamepad service only
            // while physical HID is enabled and are dropped otherwise.
            if (keyboardMouseServerProtocol != null
                    && getHidConfig(CGHid.HID_MOUSE.getDesc())
                    && keyboardMouseServerProtocol.isMousePid(event)) {
                keyboardMouseServerProtocol.dispatchGenericMotionEventMouse(event);
                LogUtil.e(TAG, "defaultGenericMotionEvent  KeyboardMouse : "
                        + event.toString());
                return;
            }
            if (getHidConfig(CGHid.HID_PHYSICAL.getDesc())) {
                CGGamePadServerProtocol gamePadServerProtocol = CloudGameService
                        .getService(CGGamePadServerProtocol.class);
                if (gamePadServerProtocol == null) {
                    return;
                }
                gamePadServerProtocol
                        .dispatchGenericMotionEventGP(event, playerIdx,
                                CGHid.HID_PHYSICAL.getDesc());
                LogUtil.e(TAG, "defaultGenericMotionEvent  GamePad : "
                        + event.toString());
            }
        }

        /**
         * 获取手柄操作的View
         */
        public View getGamePadView() {
            CGGamePadProtocol gamePadService = CloudGameService
                    .getService(CGGamePadProtocol.class);
            // Stays null when the gamepad plugin is not registered or supplies no view.
            View view = null;
            if (gamePadService != null) {
                view = gamePadService.getGamePadView();
            }
            return view == null ? null : view;
        }

        /**
         * 注册图片加载库
         */
        public void registerImageLoader(CGImageLoaderProtocol imageLoaderProtocol) {
            // Registers the caller's loader under CGImageLoaderProtocol in the same registry that
            // every other service here is fetched from.
            CloudGameService.registerService(CGImageLoaderProtocol.class,
                    imageLoaderProtocol);
        }

        /**
         * 获取已注册的输入设备id
         */
        public String getCurrentControllerList() {
            CGGameInfoProtocol gameInfoService = CloudGameService
                    .getService(CGGameInfoProtocol.class);
            if (gameInfoService != null) {
                return gameInfoService.getCurrentControllerList();
            }
            return "";
        }

        /**
         * 应用手柄数据
         *
         * @param ddid 设备id
         */
        public void applyGamePadData(int ddid) {
            // Needs both the gamepad and the game-info service. The layout for device id ddid is
            // read from game info and pushed into the gamepad service, and if either service is
            // missing nothing happens.
            CGGamePadProtocol gamePadService = CloudGameService
                    .getService(CGGamePadProtocol.class);
            if (gamePadService != null) {
                CGGameInfoProtocol gameInfoService = CloudGameService
                        .getService(CGGameInfoProtocol.class);
                if (gameInfoService == null) {
                    return;
                }
                gamePadService.setKeyBoardData(gameInfoService
                        .getGamePadData(ddid));
            }
        }

        /**
         * 重置手柄按键状态
         */
        public void resetGamePad() {
            CGGamePadProtocol gamePadService = CloudGameService
                    .getService(CGGamePadProtocol.class);
            if (gamePadService != null) {
                gamePadService.reset();
            }
        }

        /**
         * 设置playerIdx，-1表示未设置
         */
        public void setPlayerIdx(int playerIdx) {
            // The engine field is written first, so the input handlers see the new index even when
            // no gamepad service is registered. The service copy is updated only when that service
            // is present. Passing -1 makes the key and generic-motion handlers drop every event.
            CloudGameEngine.this.playerIdx = playerIdx;
            CGGamePadProtocol gamePadService = CloudGameService
                    .getService(CGGamePadProtocol.class);
            if (gamePadService != null) {
                gamePadService.setPlayerIdx(CloudGameEngine.this.playerIdx);
            }
        }

        /**
         * 获取键盘鼠标布局信息
         */
        public String getKeyLayoutInfo() {
            CGGamePadProtocol gamePadService = CloudGameService
                    .getService(CGGamePadProtocol.class);
            if (gamePadService != null) {
                return gamePadService.getKeyLayoutInfo();
            }
            // Returns null here, unlike the empty string the other getters return, when no gamepad
            // service exists.
            return null;
        }

        /**
         * 设置hid状态
         *
         * @param type     设置的输入设备类型
         * @param isEnable 是否生效的标志位
         */
        public boolean setHidConfig(String type, boolean isEnable) {
            CGGameCoreProtocol gameCoreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            // Returns false both when the core service is missing and when it rejects the change,
            // so the result alone cannot tell the two apart.
            return gameCoreService != null && gameCoreService
                    .setHidConfig(type, isEnable);
        }

        /**
         * 获取hid状态
         */
        public boolean getHidConfig(String type) {
            CGGameCoreProtocol gameCoreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            // Every input routing decision in this controller passes through here. Without the
            // core service, each HID type reads as disabled.
            return gameCoreService != null && gameCoreService.getHidConfig(type);
        }

        /**
         * 自定义键盘输入
         */
        public void customKeyboardEvent(CGKeyboardEventObj event) {
            if (event != null) {
                // Null events are ignored. The timestamp is overwritten with uptime millis at the
                // moment of forwarding, replacing any value the caller set.
                event.eventTimestamp = SystemClock.uptimeMillis();
                CGGameCoreProtocol coreService = CloudGameService
                        .getService(CGGameCoreProtocol.class);
                if (coreService != null) {
                    coreService.customKeyboardEvent(event);
                }
            }
        }

        /**
         * 自定义手柄输入
         */
        public void customGamepadEvent(CGCustomGamepadEventObj event) {
            if (event != null) {
                //强制设置 为custom
                event.source = "custom";
                // Uptime millis is the clock that KeyEvent and MotionEvent times are based on, so
                // custom events share a time base with real input.
                event.eventTimestamp = SystemClock.uptimeMillis();
                CGGameCoreProtocol coreService = CloudGameService
                        .getService(CGGameCoreProtocol.class);
                if (coreService != null) {
                    coreService.customGamepadEvent(event);
                }
            }
        }

        /**
         * 自定义鼠标输入
         */
        public void customMouseEvent(CGMouseEventObj event) {
            if (event != null) {
                event.eventTimestamp = SystemClock.uptimeMillis();
                CGGameCoreProtocol coreService = CloudGameService
                        .getService(CGGameCoreProtocol.class);
                if (coreService != null) {
                    coreService.customMouseEvent(event);
                }
            }
        }

        /**
         * TouchEvent输入分发
         */
        public void defaultTouchEvent(MotionEvent motionEvent) {
            // Touch input has no player-index or prepare checks. A pointer recognised as a mouse,
            // with mouse HID on, goes to the keyboard/mouse service. Otherwise the event reaches
            // the core only while touch HID is on, and it is dropped when neither applies.
            CGKeyboardMouseServerProtocol mouseProtocol = CloudGameService.getService(CGKeyboardMouseServerProtocol.class);
            if (mouseProtocol != null && getHidConfig(CGHid.HID_MOUSE.getDesc()) && mouseProtocol.isMousePid(motionEvent)) {
                mouseProtocol.defaultTouchEventMouse(motionEvent);
                LogUtil.e(TAG, "defaultTouchEvent  KeyboardMouse : " + motionEvent
                        .toString());
            } else if (getHidConfig(CGHid.HID_TOUCH.getDesc())) {
                CGGameCoreProtocol cgGameCoreProtocol = CloudGameService
                        .getService(CGGameCoreProtocol.class);
                if (cgGameCoreProtocol != null) {
                    cgGameCoreProtocol.defaultTouchEvent(motionEvent);
                    LogUtil.e(TAG, "defaultTouchEvent  GameCore : " + motionEvent.toString());
                }
            }
        }
    }

    /**
     * sdk初始化、销毁相关
     */
    public class SdkController {
        final CloudGameEngine engine = CloudGameEngine.this;

        /**
         * 初始化
         *
         * @param context    上下文
         * @param mAccessKey appKey
         * @param mAppSecret appSecret
         */
        public void initSdk(Context context, String mAccessKey, String mAppSecret) {
            // The short overloads pass an empty channel and discard the listener key that the
            // five-argument form returns.
            initSdk(context, mAccessKey, mAppSecret, "", null);
        }

        /**
         * 初始化
         *
         * @param context                上下文
         * @param mAccessKey             appKey
         * @param mAppSecret             appSecret
         * @param engineMonitorNamespace 附加参数，可为null
         */
        public void initSdk(Context context, String mAccessKey, String mAppSecret,
                            Map<String, String> engineMonitorNamespace) {
            initSdk(context, mAccessKey, mAppSecret, "", engineMonitorNamespace);
        }

        /**
         * 初始化
         *
         * @param context                上下文
         * @param mAccessKey             appKey
         * @param mAppSecret             appSecret
         * @param channel                渠道号
         * @param engineMonitorNamespace 附加参数，可为null
         * @return 监听回调使用的key
         */
        public String initSdk(Context context, String mAccessKey, String mAppSecret,
                              String channel, Map<String, String> engineMonitorNamespace) {
            // A non-null map selects the service cluster from its cluster-key entry when the value
            // matches one of the three known descriptors. A map without that key, or with an
            // unknown value, leaves the configured cluster type as it was, while null forces the
            // co-construction cluster. The map is also kept as extendParams for getSystemInfoMap.
            if (engineMonitorNamespace != null) {
                extendParams = engineMonitorNamespace;
                if (engineMonitorNamespace
                        .containsKey(CGServiceClusterType.getServiceCulsterKey())) {
                    String envoyVersion = engineMonitorNamespace
                            .get(CGServiceClusterType.getServiceCulsterKey());
                    if (CGServiceClusterType.CO_CONSTRUCTION_CLUSTER.getDesc()
                            .equals(envoyVersion)) {
                        CGConfig.getInstance().setServiceClusterType(CGServiceClusterType.CO_CONSTRUCTION_CLUSTER);

                    } else if (CGServiceClusterType.CO_CONSTRUCTION_MUL_CLUSTER
                            .getDesc().equals(envoyVersion)) {
                        CGConfig.getInstance().setServiceClusterType(CGServiceClusterType.CO_CONSTRUCTION_MUL_CLUSTER);

                    } else if (CGServiceClusterType.SELF_BUILT_CLUSTER.getDesc()
                            .equals(envoyVersion)) {
                        CGConfig.getInstance().setServiceClusterType(CGServiceClusterType.SELF_BUILT_CLUSTER);
                    }
                }
            } else {
                CGConfig.getInstance().setServiceClusterType(CGServiceClusterType.CO_CONSTRUCTION_CLUSTER);
            }
            // The listener key is generated once for the engine instance and reused by every later
            // initSdk call, so listeners matched against it stay valid across repeated init calls.
            if (TextUtils.isEmpty(listenerKey)) {
                listenerKey = getTimeStampFormatTimeString();
            }
            // Repeat calls skip all setup. If inner init already finished, the success notice
            // fires again under the same key; if not, and plugins are still loading, a "type_user"
            // plugin event is sent. The cluster selection above still runs on every call because
            // it comes before this guard.
            if (initStarted) {
                if (innerInitDone) {
                    notifyInitSuccess();
                } else {
                    if (!isAllPluginReady()) {
                        sendPluginEvent("type_user");
                    }
                }
                return listenerKey;
            }
            //标志init调用
            initStarted = true;
            // initStarted is already true at this point, so if a later setup step throws, a retry
            // returns early at the guard above instead of running setup again.
            mContext = context;
            CloudGameEngine.this.mAccessKey = mAccessKey;
            appSecret = mAppSecret;
            try {
                // The device-id library gets a persisted random UUID as its extend factor. Any
                // Throwable here is only logged, and init continues.
                UTDevice.setExtendFactor(getOrCreateUtdid());
            } catch (Throwable e) {
                Log.e(TAG, "请更新utdid版本到2.5.2及以上");
            }
            LogUtil.e("ACGGamePaasService", "begin init");

            // Two stored preferences choose the analytics endpoint. A value of 1 or 2 in either
            // env_analy_paas or env_android switches to the pre endpoint, and any other pair of
            // values keeps the default.
            int isDebug = StorageTools
                    .getPreferenceInt(context, "env_analy_paas");
            int env = StorageTools.getPreferenceInt(context, "env_android");
            LogUtil.e("ACGGamePaasService", "begin init http");

            String endpoint = "cloud-game";
            if (isDebug == 1 || isDebug == 2 || env == 1 || env == 2) {
                endpoint = "cloud-game-pre";
            }

            Log.e("ACGGamePaasService", "begin aliCA");
            //初始化阿里埋点
            CGAnalyticsService.getInstance().init(mContext,
                    mAccessKey, endpoint, getDeviceController().getVersion(), channel,
                    new AnalyticsServiceListener(this));
            // Analytics starts with chain id "0". prepareGame later moves it to "10", and
            // requestRegionList moves it to "20".
            CGAnalyticsService.getInstance().putChainId("0");
            CGAnalyticsService.getInstance()
                    .setSdkVersion(getDeviceController().getVersion());

            Log.e("ACGGamePaasService", "begin registerService");
            //服务注册
            CloudGameService.registerService(CGUTProtocol.class, new UtTrackerAdapter());
            // These base services are registered only on the first init, before the plugin manager
            // exists. Later init calls return at the guard and never replace them.
            CloudGameService.registerService(CGPaasUTProtocol.class, new PaasUtTrackerAdapter());
            CloudGameService.registerService(CGGameEventProtocol.class, new CGGameEventSender());
            CloudGameService.registerService(CGLogProtocol.class, new CloudGameLogger());
            CloudGameService.registerService(CGSwitchConfigProtocol.class, GlobalSwitchConfig.getInstance());
            CloudGameService.registerService(CGGameEventReportProtocol.class, new CGGameEventReportAdapter());
            CloudGameService.registerService(CGReportExtraInfoProtocol.class, new CGReportExtraInfoManager());
            LogUtil.e("ACGGamePaasService", "beginLoadPlugin " + AppInfoUtil.getPluginDescription(context));
            // The manager receives stateListener and the listener key. Until this line runs,
            // getPluginManager returns null, and isPluginManagerReady, isAllPluginReady and
            // sendPluginEvent all treat the SDK as uninitialised.
            pluginManager = CGPluginManager.create(context, stateListener, listenerKey);
            CloudGameService.registerService(CGPluginManagerProtocol.class, pluginManager);

            // Only builds with ENABLE_JS_UPDATE check for a script update at init.
            if (BuildConfig.ENABLE_JS_UPDATE) {
                Log.e("ACGGamePaasService", "begin update JS");
                JsUpdateUtil.checkUpdate(mContext);
            }
            return listenerKey;
        }

        /**
         * 准备游戏，传入null时停止
         *
         * @return 返回seq码，用于查询此次调用的回调信息
         */
        public String prepareGame(CGGamePrepareObj cgGamePrepareObj) {

            // Same readiness gate as requestRegionList. While plugins are loading, a load is
            // triggered and an onWarning is sent under seq; while inner init is unfinished, only
            // the warning is sent.
            String seq = getTimeStampFormatTimeString();
            if (!isAllPluginReady()) {
                notifyPluginLoading();
                notifyNotInited(seq);
                return seq;
            }
            if (!innerInitDone) {
                notifyNotInited(seq);
                return seq;
            }
            // A "type_start" plugin event is sent on every accepted call, including the null call
            // that only stops the game.
            sendPluginEvent("type_start");

            CGLaunchIfoProtocol launchIfoProtocol = CloudGameService
                    .getService(CGLaunchIfoProtocol.class);
            if (launchIfoProtocol != null) {
                // Launch info is cleared first, so both the stop path and a new prepare start with
                // empty launch info.
                launchIfoProtocol.setLaunchInfoJsonStr("");
            }
            // The argument is stored even when null. Null stops the core under this seq and leaves
            // prepareObj null, which makes defaultKeyUp and defaultKeyDown drop all keys.
            prepareObj = cgGamePrepareObj;
            if (prepareObj == null) {
                CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
                if (coreService != null) {
                    coreService.stop(seq);
                }
                return seq;
            }
            //标记埋点链路id
            CGAnalyticsService.getInstance().putChainId("10");
            // Marks chain "10" in analytics and report extras and records the game id before the
            // keep-alive step, so these tags are set even if the prepare stops at the keep-alive
            // check.
            CGGameEventUtil.putCGReportExtraInfo("10", "game_stage", 1);
            CGAnalyticsService.getInstance().setGameId(prepareObj.mixGameId);

            // Account id and token are passed through as given, empty values included, unlike
            // setAccountInfo, which skips empty ones.
            if (CloudGameService.getService(CGAccountProtocol.class) != null) {
                CloudGameService.getService(CGAccountProtocol.class)
                        .setAccountId(cgGamePrepareObj.userId);
                CloudGameService.getService(CGAccountProtocol.class)
                        .setAccountToken(cgGamePrepareObj.token);
            }
            CGGameEventUtil.putCGReportExtraInfo("10", "userId", cgGamePrepareObj.userId);
            CGKeepAliveProtocol cgKeepAliveProtocol = CloudGameService
                    .getService(CGKeepAliveProtocol.class);
            if (cgKeepAliveProtocol != null) {
                // The remaining work is handed to an AccsBindCallback holding this controller, the
                // seq and the prepare object, and seq is returned without waiting. With no
                // keep-alive service, the break is reported in state form with login flag "0", and
                // nothing is sent to the core from here.
                cgKeepAliveProtocol
                        .initDefaultAccs(mContext, mAccessKey, appSecret, new AccsBindCallback(this, seq, cgGamePrepareObj));
            } else {
                reportPrepareBreak("cgKeepAliveProtocol is null ", true, "0");
            }
            return seq;
        }

        /**
         * 启动游戏
         *
         * @param context       上下文
         * @param gameContainer 渲染容器
         * @return 返回seq码，用于查询此次调用的回调信息
         */
        public String startGame(Context context, FrameLayout gameContainer) {
            // The startGame overloads perform no plugin or init check and differ only in the
            // render target passed to the core. Seq is returned even when no core service exists
            // to act on it.
            String seq = getTimeStampFormatTimeString();
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.start(context, seq, gameContainer);
            }
            return seq;
        }

        /**
         * 启动游戏
         *
         * @param context        上下文
         * @param gameContainer  渲染容器
         * @param surfaceTexture 接收视频流的SurfaceTexture
         */
        public String startGame(Context context, FrameLayout gameContainer, SurfaceTexture surfaceTexture) {
            String seq = getTimeStampFormatTimeString();
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.start(context, seq, gameContainer, surfaceTexture);
            }
            return seq;
        }

        /**
         * 启动游戏
         *
         * @param context       上下文
         * @param gameContainer 渲染容器
         * @param surface       接收视频流的Surface
         */
        public String startGame(Context context, FrameLayout gameContainer, Surface surface) {
            String seq = getTimeStampFormatTimeString();
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.start(context, seq, gameContainer, surface);
            }
            return seq;
        }

        public String startGame(Context context, CGGameStartObj cgGameStartObj) {
            String seq = getTimeStampFormatTimeString();
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.start(context, seq, cgGameStartObj);
            }
            return seq;
        }

        /**
         * 重启游戏，并上报重启事件
         */
        public void restartGame(CGGameRestartObj restartObj) {
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                // A default core restart object is sent even for a null argument. Restart type and
                // archive are copied only when the CGGameRestartObj validators accept them, so
                // invalid values leave the core object's defaults in place. Extras, game id and
                // controller ids are copied as given.
                CGGameCoreRestartObj coreRestartObj = new CGGameCoreRestartObj();
                if (restartObj != null) {
                    if (CGGameRestartObj.isValidRestartType(restartObj.restartType)) {
                        coreRestartObj.restartType = restartObj.restartType;
                    }
                    if (CGGameRestartObj.isValidRestartArchive(restartObj.restartArchive)) {
                        coreRestartObj.restartArchive = restartObj.restartArchive;
                    }
                    coreRestartObj.extraParams.putAll(restartObj.extraParams);
                    coreRestartObj.mixGameId = restartObj.mixGameId;
                    coreRestartObj.controllerIds = restartObj.controllerIds;
                }
                coreService.restart(coreRestartObj);
            }
            // The restart monitor event is reported whether or not a core service was present.
            Map<String, Object> subargs = new HashMap<>();
            subargs.put("action", "restart");
            CGGameEventUtil
                    .reportMonitorEvent("10", "restart", "paas", null, restartObj, null, null, subargs);
        }

        /**
         * 获取上报给服务端的业务数据
         */
        public String getBizDataForServer() {
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                return coreService.getBizDataForServer();
            }
            return "";
        }

        /**
         * 暂停sdk
         */
        public void pause() {
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.pause();
            }
        }

        /**
         * 恢复sdk
         */
        public void resume() {
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.resume();
            }
        }

        /**
         * 销毁
         *
         * @return 返回seq码，用于查询此次调用的回调信息
         */
        public String stop() {
            String seq = getTimeStampFormatTimeString();
            // The plugin manager is destroyed before the core stop. The player index is reset
            // through setPlayerIdx, so both the engine field and the gamepad service go back to -1
            // and input arriving during the stop is dropped. The manager reference itself is kept,
            // so isPluginManagerReady still returns true afterwards.
            if (isPluginManagerReady()) {
                getPluginManager().destroy();
            }
            getInputController().setPlayerIdx(-1);
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.stop(seq);
            }
            return seq;
        }

        /**
         * 带账号销毁实例，中途改变了账号使用
         *
         * @return 返回seq码，用于查询此次调用的回调信息
         */
        public String stopWithAccount(String stopInfo, String accountId,
                                      String token) {
            String seq = getTimeStampFormatTimeString();
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            // Account info is updated only when a core service exists to stop. An empty id or
            // token leaves the stored value untouched.
            if (coreService != null) {
                setAccountInfo(accountId, token);
                coreService.stop(seq, stopInfo);
            }
            return seq;
        }

        /**
         * 游戏插件是否就绪
         */
        public boolean isGameReady() {
            // Ready means a plugin manager exists, all plugins report ready, and the game plugin
            // in particular reports ready. isAllPluginReady checks only the first two.
            return isPluginManagerReady()
                    && getPluginManager().isAllReady() && getPluginManager().isGamePluginReady();
        }

        /**
         * 检查远程插件加载状态，未就绪时触发加载
         */
        public void onPluginLoaded() {
            // Sends broadcast code "301020" when plugins are ready, and otherwise asks the manager
            // to load them with a "type_user" event. Before initSdk creates the manager, neither
            // happens.
            if (isAllPluginReady()) {
                CGGameEventUtil
                        .sendACGGameEventBroadcast(mContext, 30, "301020", "远程游戏插件包加载成功", "0");
            } else {
                sendPluginEvent("type_user");
            }
        }

        /**
         * 崩溃上报使用的应用版本号
         */
        String appVersion = mVersion;

        /**
         * 初始化崩溃上报
         *
         * @param extras extras.get("appVersion")
         */
        public void setupCrashReporter(Context context, Map extras) {

            if (extras != null) {
                // A non-null map replaces appVersion with its "appVersion" entry, and a map
                // without that entry sets it to null. Only the first call enables the reporter, so
                // a version given on later calls is stored but not used.
                appVersion = (String) extras.get("appVersion");
            }
            initCrashReporter(context);
        }

        final String getAppKey() {
            return "YOUR_MOTU_APP_KEY";
        }

        final String getMotuSecret() {
            return "YOUR_MOTU_APP_SECRET";
        }

        private boolean motuInitialized = false;

        private void initCrashReporter(final Context context) {
            // The flag is set before the try, so a failure inside is only printed, and the
            // reporter is not attempted again on later calls.
            if (!motuInitialized) {
                motuInitialized = true;
                try {
                    initTrackerHub(context);
                    ReporterConfigure config = new ReporterConfigure();
                    config.setEnableDebug(true);
                    // 是否捕获系统日志
                    config.setEnableDumpSysLog(true);
                    // 是否捕获系统Radio日志
                    config.setEnableDumpRadioLog(true);
                    // 是否捕获系统Events日志
                    config.setEnableDumpEventsLog(true);
                    config.setEnableCatchANRException(true);
                    // 是否只捕获主线程ANR数据
                    config.setEnableANRMainThreadOnly(true);
                    // 是否捕获所有线程堆栈数据
                    config.setEnableDumpAllThread(true);
                    config.enableDeduplication = false;
                    // The reporter is keyed by the app key with an "@android" suffix and by the
                    // version chosen in setupCrashReporter. The user nick joins the host package
                    // name and a suffix from AppInfoUtil with an underscore.
                    MotuCrashReporter.getInstance().enable(context,
                            getAppKey() + "@android", getAppKey(), appVersion, "", "", config);
                    MotuCrashReporter.getInstance().setUserNick(context.getPackageName() + "_" + AppInfoUtil.getNickSuffix(context));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        private void initTrackerHub(final Context context) {
            Application application = null;
            // Only an Application or an Activity yields the Application the tracker hub needs. Any
            // other Context type skips the hub, while the crash reporter is still enabled after
            // this returns.
            if (context instanceof Application) {
                application = (Application) context;
            } else if (context instanceof Activity) {
                application = ((Activity) context).getApplication();
            } else {
                return;
            }
            TrackerHub.getInstance().setAppApplicationInstance(application, new AnalyticsConfig(this));

        }

        private String getOrCreateUtdid() {
            // The UUID is saved under "UUID_FOR_UTDID" the first time and read back afterwards, so
            // the extend factor stays the same across launches. mContext must already be set,
            // which initSdk does just before calling this.
            String createUuidForUtdid = PreferenceUtils
                    .getPreference(mContext, "UUID_FOR_UTDID");

            if (TextUtils.isEmpty(createUuidForUtdid)) {
                //生成唯一
                createUuidForUtdid = UUID.randomUUID().toString();
                PreferenceUtils
                        .savePreference(mContext, "UUID_FOR_UTDID", createUuidForUtdid);
            }
            return createUuidForUtdid;
        }

        /**
         * remoteplugin状态侦听器
         */
        CGPluginManager.PluginStateListener stateListener = new PluginEventListener(this);
    }

    /**
     * sdk运行时相关功能 游戏信息 体验信息 状态等
     */
    public class GameController {
        /**
         * 传感器数据传递到sdk
         *
         * @param event 传感器事件
         */
        public void sendSensorData(CGGameSensorObj event) {
            // Null events are ignored. The sensor type and the x, y, z values are forwarded as
            // separate arguments.
            final CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null && event != null) {
                coreService.sendSensorData(event.type, event.x, event.y, event.z);
            }
        }

        /**
         * 主动向sdk请求当前状态，会以状态变化回调返回
         *
         * @param accountId 用户id
         * @param token     用户token
         * @return 返回seq码，用于查询此次调用的回调信息；未就绪时返回"0"
         */
        public String requestGameState(String accountId, String token) {
            // Unlike the other gated calls, a rejected request returns "0" rather than seq, while
            // the onWarning notice still carries the generated seq.
            String seq = getTimeStampFormatTimeString();
            if (!isAllPluginReady()) {
                notifyPluginLoading();
                notifyNotInited(seq);
                //如果没有准备好，即不会返回任何有效状态
                return "0";
            }
            if (!innerInitDone) {
                notifyNotInited(seq);
                return "0";
            }
            // Id and token are stored as given, empty values included, before the core is asked
            // for the state.
            if (CloudGameService.getService(CGAccountProtocol.class) != null) {
                CloudGameService.getService(CGAccountProtocol.class).setAccountId(accountId);
                CloudGameService.getService(CGAccountProtocol.class).setAccountToken(token);
            }
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.requestGameState(seq);
            }
            return seq;
        }

        /**
         * 设置游戏视频最大分辨率
         *
         * @param context 上下文
         */
        public void setVideoSize(Context context, int status) {
            final CGGameCoreProtocol iGameCore = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (iGameCore != null) {
                iGameCore.setVideoSize(context, status);
            }
        }

        /**
         * 设置游戏内的码率
         */
        @Deprecated
        public void setBitrate(int bitrate, int from) {
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                // Uses the engine's stored context from initSdk, not a caller-supplied one.
                coreService.setBitrate(mContext, bitrate, from);
            }
        }

        /**
         * 设置音频是否静音
         *
         * @param mute true | false
         */
        public void setAudioMute(Context context, boolean mute) {
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.setAudioMute(context, mute);
            }
        }

        /**
         * 发送command到游戏
         */
        public void sendCommand(String command) {
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.serviceSendCommand(command);
            }
        }

        /**
         * 发送二进制数据到游戏
         */
        public void sendDataToGame(byte[] data) {
            CGGameCoreProtocol iGameCore = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (iGameCore != null) {
                iGameCore.sendDataToGame(data);
            }
        }

        /**
         * 发送一次保活
         */
        public void onceKeepAlive() {
            final CGGameCoreProtocol iGameCore = CloudGameService.getService(CGGameCoreProtocol.class);
            if (iGameCore != null) {
                iGameCore.onceKeepAlive();
            }
        }

        /**
         * 获取当前游戏体验标识
         */
        public String getGameSession() {
            CGGameInfoProtocol gameInfoService = CloudGameService
                    .getService(CGGameInfoProtocol.class);
            if (gameInfoService != null) {
                return gameInfoService.getGameSession();
            }
            return "";
        }

        /**
         * 重连游戏
         */
        public void retryConnectServer() {
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.retryConnectServer();
            }
        }

        /**
         * 是否是竖屏
         *
         * @return true竖屏 false 横屏
         */
        public boolean isGameVertical() {
            CGGameInfoProtocol gameInfoService = CloudGameService
                    .getService(CGGameInfoProtocol.class);
            if (gameInfoService != null) {
                return gameInfoService.isGameVertical();
            }
            // Returns false, which means landscape, when no game-info service is registered.
            return false;
        }

        /**
         * 获取游戏显示大小
         */
        public String getDisplaySize() {
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                return coreService.getDisplaySize();
            }
            return "";
        }

        /**
         * requestPermissionsResult返回结果转发
         */
        public void onRequestPermissionsResult(int i,
                                               String[] permissions, int[] ints) {
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService
                        .onRequestPermissionsResult(i, permissions, ints);
            }
        }

        /**
         * 设置游戏运行的config
         */
        public void setGamingConfig(JSONObject params) {
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.setGamingConfig(params);
            }
        }
        /**
         * 设置远程登录用户确认监听
         */
        public void setRemoteBusUserAuthorizate(
                CGRemoteBusUserNotifyListener cgRemoteBusUserNotifyListener) {
            CGGameCoreProtocol coreService = CloudGameService
                    .getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                coreService.setRemoteBusUserAuthorizate(cgRemoteBusUserNotifyListener);
            }
        }
    }

    //----------------------------------------------下面为原有接口---------------------------------------

    /**
     * 初始化
     *
     * @param mAccessKey appKey
     * @param mAppSecret appSecret
     */
    @Deprecated
    public void init(Context context, String mAccessKey, String mAppSecret) {
        // The deprecated wrappers from here on only delegate to the controller groups and drop any
        // seq those return. Callers that need the seq use the controllers directly.
        sdkController.initSdk(context, mAccessKey, mAppSecret, null);
    }

    /**
     * 是否已经允许开始游戏
     */
    @Deprecated
    public boolean isGameReady() {
        return sdkController.isGameReady();
    }

    /**
     * 检查远程插件加载状态
     */
    @Deprecated
    public void onPluginLoaded() {
        sdkController.onPluginLoaded();
    }

    /**
     * 启动网速检测
     */
    @Deprecated
    public void startSpeedTest(long intervalMs) {
        getDeviceController().startSpeedTest(intervalMs);
    }


    /**
     * 带账号销毁实例，中途改变了账号使用
     */
    @Deprecated
    public void stopWithAccount(String stopInfo, String accountId, String token) {
        sdkController.stopWithAccount(stopInfo, accountId, token);
    }

    /**
     * 发送command到游戏
     */
    @Deprecated
    public void sendCommand(String command) {
        getGameController().sendCommand(command);
    }

    /**
     * 发送二进制数据到游戏
     */
    @Deprecated
    public void sendDataToGame(byte[] data) {
        getGameController().sendDataToGame(data);
    }

    /**
     * Builds a seq from local time formatted as yyyyMMddHHmmssSSS (17 digits), followed by a
     * random integer from 0 to 99, so a seq is 18 or 19 digits long. A new formatter is created on
     * each call because SimpleDateFormat instances are not safe to share across threads.
     */
    private String getTimeStampFormatTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        return sdf.format(System.currentTimeMillis()) + ((int) (Math.random() * 100.0));
    }

    /**
     * reportPrepareBreak fills this with the reason when the break is reported in state form.
     */
    private static final String PREPARE_BREAK_FORMAT = "prepare state break the reason  is  %s ";

    @Deprecated
    public void prepare(CGGamePrepareObj gamePrepareObj) {
        sdkController.prepareGame(gamePrepareObj);
    }

    /**
     * 启动游戏
     *
     * @param context       上下文
     * @param gameContainer 渲染容器
     */
    @Deprecated
    public void startGame(Context context, FrameLayout gameContainer) {
        sdkController.startGame(context, gameContainer);
    }

    /**
     * 获取上报给服务端的业务数据
     */
    @Deprecated
    public String getBizDataForServer() {
        return sdkController.getBizDataForServer();
    }

    /**
     * 设置游戏视频最大分辨率
     *
     * @param context 上下文
     */
    @Deprecated
    public void setVideoSize(Context context, int format) {
        getGameController().setVideoSize(context, format);
    }

    /**
     * 计算rtt
     */
    @Deprecated
    public void checkRtt() {
        getRegionController().checkRtt();
    }

    /**
     * 自定义键盘输入
     */
    @Deprecated
    public void customKeyboardEvent(CGKeyboardEventObj event) {
        getInputController().customKeyboardEvent(event);

    }

    /**
     * 自定义手柄输入
     */
    @Deprecated
    public void customGamepadEvent(CGCustomGamepadEventObj event) {
        getInputController().customGamepadEvent(event);
    }

    /**
     * 自定义鼠标输入
     */
    @Deprecated
    public void customMouseEvent(CGMouseEventObj event) {
        getInputController().customMouseEvent(event);
    }

    /**
     * 设置音频是否静音
     *
     * @param mute true | false
     */
    @Deprecated
    public void setAudioMute(Context context, boolean mute) {
        getGameController().setAudioMute(context, mute);
    }

    /**
     * 获取设备评分
     */
    @Deprecated
    public int getDeviceScore() {
        return getDeviceController().getDeviceScore();
    }

    /**
     * 暂停sdk
     */
    @Deprecated
    public void pause() {
        sdkController.pause();

    }

    /**
     * 恢复sdk
     */
    @Deprecated
    public void resume() {
        sdkController.resume();

    }

    /**
     * 销毁
     */
    @Deprecated
    public void stop() {
        sdkController.stop();
    }

    /**
     * 获取当前游戏体验标识
     */
    @Deprecated
    public String getGameSession() {
        return getGameController().getGameSession();
    }

    /**
     * 获取游戏显示大小
     */
    @Deprecated
    public String getDisplaySize() {
        return getGameController().getDisplaySize();
    }

    /**
     * 获取sdk版本号
     */
    @Deprecated
    public String getVersion() {
        return getDeviceController().getVersion();
    }

    /**
     * 注册图片加载库
     */
    @Deprecated
    public void registerImageLoader(CGImageLoaderProtocol cgImageLoaderProtocol) {
        getInputController().registerImageLoader(cgImageLoaderProtocol);
    }

    /**
     * 应用手柄数据
     *
     * @param ddid 设备id
     */
    @Deprecated
    public void applyGamePadData(int ddid) {
        getInputController().applyGamePadData(ddid);
    }

    /**
     * 获取已注册的输入设备id
     */
    @Deprecated
    public String getCurrentControllerList() {
        return getInputController().getCurrentControllerList();
    }

    /**
     * 获取手柄操作的View
     */
    @Deprecated
    public View getGamePadView() {
        return getInputController().getGamePadView();
    }

    /**
     * 重置手柄按键状态
     */
    @Deprecated
    public void resetGamePad() {
        getInputController().resetGamePad();
    }

    /**
     * 设置playerIdx
     */
    @Deprecated
    public void setPlayerIdx(int playerIdx) {
        getInputController().setPlayerIdx(playerIdx);
    }

    /**
     * 重连游戏
     */
    @Deprecated
    public void retryConnectServer() {
        getGameController().retryConnectServer();
    }

    /**
     * 发送一次保活
     */
    @Deprecated
    public void onceKeepAlive() {
        getGameController().onceKeepAlive();
    }

    /**
     * 主动向sdk请求当前状态，会以状态变化回调返回
     *
     * @param userId 用户id
     * @param token  用户token
     */
    @Deprecated
    public void requestGameState(String userId, String token) {
        getGameController().requestGameState(userId, token);
    }

    @Deprecated
    public String getKeyLayoutInfo() {
        return getInputController().getKeyLayoutInfo();
    }

    @Deprecated
    public void setBitrate(int bitrate, int from) {
        getGameController().setBitrate(bitrate, from);
    }

    /**
     * 设置hid状态
     *
     * @param type     设置的输入设备类型
     * @param isEnable 是否生效的标志位
     * @return 是否设置成功
     */
    @Deprecated
    public boolean setHidConfig(String type, boolean isEnable) {
        return getInputController().setHidConfig(type, isEnable);
    }

    /**
     * 获取hid状态
     *
     * @return 是否开启
     */
    @Deprecated
    public boolean getHidConfig(String type) {
        return getInputController().getHidConfig(type);
    }

    /**
     * 按键抬起事件分发
     */
    @Deprecated
    public void defaultKeyUp(int keyCode, KeyEvent event) {
        getInputController().defaultKeyUp(keyCode, event);
    }

    /**
     * 按键按下事件分发
     */
    @Deprecated
    public void defaultKeyDown(int keyCode, KeyEvent event) {
        getInputController().defaultKeyDown(keyCode, event);
    }

    /**
     * 手柄摇杆及鼠标移动事件分发
     */
    @Deprecated
    public void defaultGenericMotionEvent(MotionEvent mMotionEvent) {
        getInputController().defaultGenericMotionEvent(mMotionEvent);
    }

    /**
     * TouchEvent输入分发
     */
    @Deprecated
    public void defaultTouchEvent(MotionEvent motionEvent) {
        getInputController().defaultTouchEvent(motionEvent);
    }

    /**
     * 传感器数据传递到sdk
     *
     * @param event 传感器事件
     */
    @Deprecated
    public void sendSensorData(CGGameSensorObj event) {
        getGameController().sendSensorData(event);
    }

    /**
     * 获取所属区域
     */
    @Deprecated
    public String getRegionCode() {
        return getRegionController().getRegionCode();
    }

    /**
     * 是否是竖屏
     */
    @Deprecated
    public boolean isGameVertical() {
        return getGameController().isGameVertical();
    }

    /**
     * 取消prepare
     */
    @Deprecated
    public void cancelPrepare() {
        // Cancelling is the same as preparing with null, which stops the core and clears
        // prepareObj.
        sdkController.prepareGame(null);
    }

    /**
     * 是否全部就绪，插件是否加载完成
     */
    final boolean isAllPluginReady() {
        // Returns false before initSdk, since there is no manager yet, and isPluginManagerReady
        // logs that case.
        return isPluginManagerReady() && getPluginManager().isAllReady();
    }

    /**
     * 请求调度列表
     */
    @Deprecated
    public void requestRegionList(String regionsListString) {
        getRegionController().requestRegionList(regionsListString);
    }

    //***************** 构造 功能性调用*********************
    interface PageHandler {
        /**
         * Passed through initGameCore and createWebView into PageFinishedClient.
         */
        void onPageReady();
    }

    final void tryInnerInit() {

        LogUtil.e(TAG, new StringBuilder("innerInit() called  mHasGetConfig  :::")
                .append(this.hasGotConfig)
                .append("    isAllPluginReady()  :::")
                .append(isAllPluginReady())
                .append("     mHasInnerInit  :::  ")
                .append(innerInitDone)
                .toString());


        // Proceeds only when all plugins are ready, hasGotConfig is true and innerInitDone is
        // still false. Otherwise it returns after logging, so it does its work at most once, and
        // extra calls are harmless.
        if (isAllPluginReady() && this.hasGotConfig && !innerInitDone) {
            CloudGameService.getService(CGApiConfigProtocol.class)
                    .setConfigData(mContext, mAccessKey, appSecret,
                            this.extraConfig);
            CGKeepAliveProtocol cgKeepAliveProtocol = CloudGameService
                    .getService(CGKeepAliveProtocol.class);
            if (cgKeepAliveProtocol != null) {
                cgKeepAliveProtocol.initAccsConfig(mContext, mAccessKey,
                        appSecret);
            }
        } else {
            return;
        }
        // innerInitDone is set only after the config and keep-alive setup. The success notice then
        // goes to listenerKey listeners and the init is tracked, and from this point the gated
        // calls accept work.
        innerInitDone = true;
        notifyInitSuccess();
        trackInitPaas();
    }

    private void trackInitPaas() {
        Map<String, Object> subargs = new HashMap<>();
        subargs.put("action", "initPaaS");
        // The analytics event merges the "initPaaS" action with the normal args for chain "0". It
        // is sent only if the PaaS tracker adapter is registered, which initSdk does.
        subargs.putAll(CGAnalyticsService.getInstance()
                .getNormalArgs("0"));

        if (CloudGameService.getService(CGPaasUTProtocol.class) != null) {
            CloudGameService.getService(CGPaasUTProtocol.class)
                    .trackCustomEvent("", 0, "alicgPaaS", "init", "paas",
                            subargs);
        }
    }

    private void notifyInitSuccess() {
        CGPaaSListenerProtocol sdkService = CloudGameService
                .getService(CGPaaSListenerProtocol.class);
        if (sdkService != null) {
            // Sent under listenerKey, not a seq, so listeners match it against the key initSdk
            // returned.
            sdkService.onListener(listenerKey, "onStateChange",
                    "10", "103010", "sdk初始化成功");
        }
    }

    private void initAppContext(Context context, String accessKey,
                                String appSecret) {
        // Passes the keys to the app-context service, then adds device details gathered by
        // DeviceInfo to the system-info parameters.
        CloudGameService.getService(CGAppContextProtocol.class)
                .setAppContext(accessKey, appSecret);
        CGSystemInfoProtocol cgSystemInfoProtocol = CloudGameService
                .getService(CGSystemInfoProtocol.class);
        DeviceInfo msg = new DeviceInfo(context);
        cgSystemInfoProtocol.addParams(msg.getSystemInfoMap());
    }

    /**
     * Set by the first initSdk. Many methods here use it, including startSpeedTest, which does
     * nothing while it is null.
     */
    Context mContext;
    /**
     * Created once by initSdk and used for init success notices.
     */
    String listenerKey;
    /**
     * Given to the API config service by both tryInnerInit and initGameCore. It is
     * package-private, so other classes in the package can set it before config is applied.
     */
    String extraConfig = "";
    /**
     * A value of -1 means no player, and key and generic-motion input is dropped while it holds
     * that value.
     */
    private int playerIdx = -1;
    String mAccessKey;
    private String appSecret;
    /**
     * Only the last map passed to initSdk is kept, and getSystemInfoMap includes it when
     * non-empty.
     */
    private Map<String, String> extendParams;
    /**
     * Holds the last object given to prepareGame. Only whether it is null is read in this class.
     */
    private CGGamePrepareObj prepareObj;
    //已获取配置
    boolean hasGotConfig = false;
    //init逻辑是否已经执行
    private boolean innerInitDone = false;

    private void requestGameData(CGGamePrepareObj gameObj) {
        CGGameCoreProtocol coreService = CloudGameService
                .getService(CGGameCoreProtocol.class);
        // Game data is requested only with a non-empty mixGameId, a registered core service and
        // all plugins ready. The request carries mixGameId and controllerIds.
        if (gameObj != null
                && !TextUtils.isEmpty(gameObj.mixGameId)
                && coreService != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("mixGameId", gameObj.mixGameId);
            map.put("controllerIds", gameObj.controllerIds);
            if (isAllPluginReady()) {
                coreService.requestGameData(map);
            }
        }
    }

    void sendPluginEvent(String from) {
        // Does nothing before initSdk creates the plugin manager. The from value, "type_user" or
        // "type_start" here, is passed straight to the manager.
        if (isPluginManagerReady()) {
            getPluginManager().sendEvent(from);
        }
    }

    /**
     * 打印插件就绪状态
     */
    void logPluginReady(String pluginName, boolean ready) {
        // Maps each known plugin name to the log label it is reported under. Names outside these
        // six are not logged.
        if ("emas-plugin".equals(pluginName)) {
            LogUtil.e("ACGGamePaasService", "mEmasPluginReady = " + ready);
        } else if ("wl-plugin".equals(pluginName)) {
            LogUtil.e("ACGGamePaasService", "mIsvPluginReady = " + ready);
        } else if ("gamecore-plugin".equals(pluginName)) {
            LogUtil.e("ACGGamePaasService", "mGameCorePluginReady = " + ready);
        } else if ("joystick-plugin".equals(pluginName)) {
            LogUtil.e("ACGGamePaasService", "mJoyStickPluginReady = " + ready);
        } else if ("com.alibaba.cloudgame.acgseplugin".equals(pluginName)) {
            LogUtil.e("ACGGamePaasService", "mIsvSelfPluginReady = " + ready);
        } else if ("thirdParty-plugin".equals(pluginName)) {
            LogUtil.e("ACGGamePaasService", "mIsThirdPartyPluginReady " + ready);
        }
    }

    private CloudGameEngine() {
        // The listener manager is registered while the instance is built, ahead of initSdk, so
        // listeners can be added before init once the engine exists.
        CloudGameService.registerService(CGPaaSListenerProtocol.class, new PaaSListenerManager());
    }

    @Deprecated
    public static CloudGameEngine getInstance() {
        // InstanceHolder is initialised on first access, so the engine, its controllers and the
        // listener manager are created on the first getInstance or static controller getter call.
        // Class initialisation guarantees a single instance even with concurrent first calls.
        return InstanceHolder.instance;
    }


    /**
     * The controllers are inner classes bound to this instance. They read and write the engine's
     * fields directly, so all of them share one session state.
     */
    private InputController inputController = new InputController();
    private GameController gameController = new GameController();
    private SdkController sdkController = new SdkController();
    private RegionController regionController = new RegionController();
    private ThirdPartyLoginController thirdPartyController = new ThirdPartyLoginController();
    private DeviceController deviceController = new DeviceController();

    /**
     * The static getters resolve through getInstance, so each one returns the same controller
     * object every time.
     */
    public static InputController getInputController() {
        return getInstance().inputController;
    }

    public static SdkController getSdkController() {
        return getInstance().sdkController;
    }

    public static GameController getGameController() {
        return getInstance().gameController;
    }

    public static RegionController getRegionController() {
        return getInstance().regionController;
    }

    public static ThirdPartyLoginController getThirdPartyController() {
        return getInstance().thirdPartyController;
    }

    public static DeviceController getDeviceController() {
        return getInstance().deviceController;
    }

    /**
     * sdk相关信息获取
     */
    public class DeviceController {
        /**
         * 启动网速检测
         */
        public void startSpeedTest(long intervalMs) {
            // Needs the context stored by initSdk. Before init, it returns without starting
            // anything.
            if (mContext == null || mContext.getApplicationContext() == null) {
                return;
            }
            // The speed manager is built once, with the stored context and a fixed 2000, and then
            // reused. Each call runs start on that same instance.
            if (networkSpeedManager == null) {
                networkSpeedManager = new NetworkSpeedManager(mContext, 2000);
            }
            networkSpeedManager.start();
        }

        /**
         * 获取sdk版本号
         */
        public String getVersion() {
            return mVersion;
        }

        /**
         * 获取设备评分
         */
        public int getDeviceScore() {
            CGGameCoreProtocol coreService = CloudGameService.getService(CGGameCoreProtocol.class);
            if (coreService != null) {
                return coreService.getDeviceScore();
            }
            // Returns 0 when no core service is registered.
            return 0;
        }
    }

    /**
     * 三方账号相关功能
     */
    public class ThirdPartyLoginController {
        ThirdPartyLoginProtocol loginProtocol;

        public void init(Context context, TerminalEquipmentType equipmentType) {
            // The login protocol is created once from the registered factory, using the
            // application context. Later init calls keep the first one, whatever equipment type
            // they pass, until release.
            if (loginProtocol == null) {
                loginProtocol = CloudGameService
                        .getService(ThirdPartyLoginProtocolFacotry.class).create(context.getApplicationContext(), equipmentType);
            }
        }

        public void login(Activity activity, OutAccountType type, String userId, String token) {
            if (loginProtocol != null) {
                // Account info is stored first, skipping empty values, so the login runs with the
                // latest non-empty id and token. Every method here does nothing before init.
                setAccountInfo(userId, token);
                loginProtocol.loginThirdparty(activity, type);
            }
        }

        public void bindWithDialog(Activity activity, OutAccountType type, String accessKey, String userId, String token) {
            if (loginProtocol != null) {
                setAccountInfo(userId, token);
                loginProtocol.bindWithDialog(activity, type, accessKey);
            }
        }

        public void queryBindStatus(OutAccountType type) {
            if (loginProtocol != null) {
                loginProtocol.queryBindSatus(type);
            }
        }

        public void loopQueryBindStatus(OutAccountType type, long intervalMs, int loopCount) {
            if (loginProtocol != null) {
                loginProtocol.loopQueryBindSatus(type, intervalMs, loopCount);
            }
        }

        public void cancelQuery() {
            if (loginProtocol != null) {
                loginProtocol.cancelQueryLoop();
            }
        }

        public void release() {
            if (loginProtocol != null) {
                // After release, loginProtocol is null, so the next init creates a fresh one, and
                // the other methods do nothing until then.
                loginProtocol.onDestory();
                loginProtocol = null;
            }
        }
    }

    private static class InstanceHolder {
        static CloudGameEngine instance = new CloudGameEngine();
    }


    /**
     * Guards initSdk against running its setup twice. Nothing here resets it, so stop does not
     * make a fresh init possible.
     */
    private boolean initStarted = false;
    /**
     * Created lazily by startSpeedTest and reused after that.
     */
    private NetworkSpeedManager networkSpeedManager;

    /**
     * 设置账号信息
     */
    private void setAccountInfo(String userId, String token) {
        //初始化paas sdk的基础sdk内置账号信息
        if (CloudGameService.getService(CGAccountProtocol.class) != null) {
            // An empty id or token leaves the stored account value as it was. The id is still
            // recorded in the report extras under chain "10", empty or not.
            if (!TextUtils.isEmpty(userId)) {
                CloudGameService.getService(CGAccountProtocol.class).setAccountId(userId);
            }
            if (!TextUtils.isEmpty(token)) {
                CloudGameService.getService(CGAccountProtocol.class).setAccountToken(token);
            }
        }
        CGGameEventUtil.putCGReportExtraInfo("10", "userId", userId);

    }

    private WebView webView;

    /**
     * Takes mixGameId, region and everything else from the argument, so the stored prepareObj
     * field is not read when this runs.
     */
    void prepareGame(String seq, CGGamePrepareObj cgGamePrepareObj, boolean needHeaderDebug) {

        // 适配tv
        if (TextUtils.equals("tv", cgGamePrepareObj.deviceType)) {
            // A "tv" device type adds from=AndroidTv to the system-info parameters before the
            // prepare is built.
            CloudGameService.getService(CGSystemInfoProtocol.class)
                    .addParam("from", "AndroidTv");
        }

        // Game data is requested before the core prepare object is built, whether or not a core
        // prepare is sent below.
        requestGameData(cgGamePrepareObj);
        CGGameCorePrepareObj prepareObj = new CGGameCorePrepareObj();
        // The SDK gamepad is enabled exactly when the caller did not ask for a custom gamepad.
        prepareObj.enablePaasSdkGamePad = !cgGamePrepareObj.enableCustomGamePad;

        prepareObj.mixGameId = cgGamePrepareObj.mixGameId;
        prepareObj.region = cgGamePrepareObj.region;

        prepareObj.userLevel = cgGamePrepareObj.userLevel;
        prepareObj.autoReconnect = cgGamePrepareObj.autoReconnect;
        prepareObj.gameCmdParam = cgGamePrepareObj.gameCmdParam;
        prepareObj.linkPlay = cgGamePrepareObj.linkPlay;
        prepareObj.gameSession = cgGamePrepareObj.gameSession;
        prepareObj.force264 = cgGamePrepareObj.force264;
        prepareObj.forceStart = cgGamePrepareObj.forceStart;
        prepareObj.deviceType = cgGamePrepareObj.deviceType;
        prepareObj.disableAutoAdapterView = cgGamePrepareObj.disableAutoAdapterView;
        prepareObj.requireControllerData = cgGamePrepareObj.requireControllerData;
        prepareObj.extraParams.putAll(cgGamePrepareObj.extraParams);
        // Caller extras are copied first, so a caller-supplied "bindAppSuccess" entry is
        // overwritten by needHeaderDebug.
        prepareObj.extraParams.put("bindAppSuccess", needHeaderDebug);
        prepareObj.bitrateSelfAdaption = cgGamePrepareObj.bitrateSelfAdaption;
        prepareObj.bitrate = cgGamePrepareObj.bitrate;
        prepareObj.resolution = cgGamePrepareObj.resolution;
        prepareObj.fps = cgGamePrepareObj.fps;
        prepareObj.vipLevel = cgGamePrepareObj.vipLevel;
        prepareObj.controllerIds = cgGamePrepareObj.controllerIds;
        prepareObj.manualReconnect = cgGamePrepareObj.manualReconnect;
        prepareObj.connectType = cgGamePrepareObj.connectType;

        CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
        if (cgGameCoreProtocol != null) {
            CGBizHelperProtocol cgBizHelperProtocol = CloudGameService.getService(CGBizHelperProtocol.class);
            if (cgBizHelperProtocol != null) {
                if (cgBizHelperProtocol.isBizHelperOpen()) {
                    // When the business helper is open, the game id is replaced after all copying,
                    // so it wins over the caller's mixGameId. This check happens only when a core
                    // service exists.
                    prepareObj.mixGameId = "bizHelperGameId";
                }
            }
            cgGameCoreProtocol.prepare(seq, prepareObj);
        } else {
            // Without a core plugin, the prepare is only logged, and no listener is notified from
            // here.
            LogUtil.e(TAG, "cgGameCoreProtocol  prepare null ,check gamecoreplugin install success");
        }

    }

    /**
     * 由于某种原因，无法继续prepare 上报日志 reason 原因
     */
    void reportPrepareBreak(String reason, boolean isState, String islogin) {

        Map<String, Object> subargs = new HashMap<>();
        if (isState) {
            // Example: reason "cgKeepAliveProtocol is null " with isState true is stored under
            // "_state" as the format text followed by that reason. With isState false, the raw
            // reason goes under "other". The islogin value becomes the first argument of the
            // monitor event.
            subargs.put("_state", String.format(PREPARE_BREAK_FORMAT, reason));
        } else {
            subargs.put("other", reason);
        }
        CGGameEventUtil
                .reportMonitorEvent(islogin, "shedule",
                        "paas", null, null, null, null, subargs);

    }

    final JSONObject getSystemInfoMap() {
        CGSystemInfoProtocol systemInfoProtocol = CloudGameService.getService(CGSystemInfoProtocol.class);
        // The system-info service is consulted first, and a null map or a missing "utdid" entry
        // leaves this empty.
        String utdid = "";
        if (systemInfoProtocol != null) {
            Map<String, Object> map = systemInfoProtocol.getSystemInfoMap();
            if(map != null && map.get("utdid") != null){
                utdid = String.valueOf(map.get("utdid"));
            }
        }
        Map<String, Object> data = new HashMap<>();
        // The payload also carries the SDK version, the current analytics chain id (default "0"),
        // and extendParams when initSdk received a non-empty map.
        data.put("appKey", mAccessKey);
        // The device-id fallback runs when there is no system-info service, it returned no map,
        // or the map holds no device id.
        if(TextUtils.isEmpty(utdid)){
            utdid = UTDevice.getUtdid(mContext);
        }
        data.put("utdid", utdid);
        data.put("sdkVersion", getDeviceController().getVersion());
        data.put("chainId",CGAnalyticsService.getInstance().getChainId("0"));
        if (extendParams != null && !extendParams.isEmpty()) {
            data.put("extendParams", extendParams);
        }
        // env_android 1 adds env=pre, 2 adds no env entry, and any other value adds env=prod.
        int changeScheduleEnvType = StorageTools.getPreferenceInt(mContext, "env_android");
        if (changeScheduleEnvType == 1) {
            data.put("env", "pre");
        } else if (changeScheduleEnvType != 2) {
            data.put("env", "prod");
        }
        return new JSONObject(data);
    }

    private WebView createWebView(Context context, final PageHandler readyCallback) {
        // Each call builds a new WebView. PageFinishedClient receives this engine and
        // readyCallback.
        WebView webView = new WebView(context);
        webView.setWebViewClient(new PageFinishedClient(this, readyCallback));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        //优先使用缓存目录中的native.html
        String filepath = new StringBuilder().append(mContext.getCacheDir()).append(File.separator).append("native.html").toString();
        // A native.html in the app cache directory takes precedence over the packaged asset, so a
        // copy placed there overrides the bundled page.
        File file = new File(filepath);
        if(file.exists()){
            LogUtil.e(TAG, "use cache Js File:" + filepath);
            webView.loadUrl("file://" + filepath);
        }else{
            LogUtil.e(TAG, "cache Js File is null, use default js");
            webView.loadUrl("file:///android_asset/native.html");
        }

        //环境配置为1、2时开启WebView调试
        int changeScheduleEnvType = StorageTools
                .getPreferenceInt(mContext, "env_android");

        // Content debugging is enabled for env values 1 and 2. The API level check is required
        // because setWebContentsDebuggingEnabled only exists from KitKat on.
        if (changeScheduleEnvType == 1
                || changeScheduleEnvType == 2) {
            //android版本4.4以上开启web日志
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        return webView;
    }

    /**
     * 初始化游戏内核
     */
    void initGameCore(PageHandler readyCallback) {
        // The steps run in a fixed order: API config, then app context and system info, then HTTP
        // setup, then core init with a fresh WebView. mContext, mAccessKey and appSecret must
        // already hold the values from initSdk.
        CloudGameService.getService(CGApiConfigProtocol.class)
                .setConfigData(mContext, mAccessKey, appSecret, extraConfig);
        initAppContext(mContext, mAccessKey, appSecret);
        CGHttpRequestProtocol cgHttpRequestProtocol = CloudGameService
                .getService(CGHttpRequestProtocol.class);
        if (cgHttpRequestProtocol != null) {
            cgHttpRequestProtocol.initDefaultMtop(mContext, mAccessKey, appSecret);
        }
        CGGameCoreProtocol coreProtocol = CloudGameService
                .getService(CGGameCoreProtocol.class);
        if (coreProtocol != null) {
            coreProtocol.init(mContext, createWebView(mContext, readyCallback));
            List<String> ids = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            // Builds the provider list by joining the ids with commas and no trailing separator,
            // so [1, 2, 5] gives "1,2,5".
            ids.add(String.valueOf(1));
            ids.add(String.valueOf(2));
            ids.add(String.valueOf(5));
            for (int i = 0; i < ids.size(); i++) {
                builder.append(ids.get(i));
                if (i != ids.size() - 1) {
                    builder.append(',');
                }
            }
            coreProtocol.setSupportProviders(builder.toString());
        }
    }

    final boolean isPluginManagerReady() {
        if (getPluginManager() == null) {
            // A null manager means initSdk has not run, and this log line marks callers that
            // arrived too early.
            LogUtil.e(TAG, "未调用paassdk初始化方法");
            return false;
        }
        return true;
    }

    private void notifyPluginLoading() {
        LogUtil.e(TAG, "远程插件未初始化成功，开始加载");
        // Broadcasts the loading code, sends a "type_start" event and asks the manager to start
        // loading. Without a manager, only the broadcast is attempted.
        CGGameEventUtil.sendACGGameEventBroadcast(mContext, 30, "301040", "远程游戏插件包正在加载中", "0");
        sendPluginEvent("type_start");
        if (isPluginManagerReady()) {
            getPluginManager().startLoading();
        }
    }

    private void notifyNotInited(String seq) {
        CGPaaSListenerProtocol sdkService = CloudGameService
                .getService(CGPaaSListenerProtocol.class);
        if (sdkService != null) {
            // The warning is keyed by the caller's seq, so it reaches whoever waits on that call
            // rather than the init listener key.
            sdkService.onListener(seq, "onWarning", "10",
                    "103020", "sdk初始化未完成");
        }
    }

    private boolean isDpadKey(int keyCode) {
        // D-pad keys are the UP to CENTER range (19 to 23) plus the diagonal UP_LEFT to DOWN_RIGHT
        // range (268 to 271). Since && binds tighter than ||, each range is tested as a pair.
        return keyCode >= KeyEvent.KEYCODE_DPAD_UP
                && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode >= KeyEvent.KEYCODE_DPAD_UP_LEFT
                && keyCode <= KeyEvent.KEYCODE_DPAD_DOWN_RIGHT;
    }

    private boolean isKeyboardKey(int keyCode) {
        // A keyboard key is any code from 1 to KEYCODE_VOLUME_MUTE (164) that is not a gamepad
        // key, or any D-pad key. D-pad codes count as both, which lets the key handlers send them
        // to either service. Example: KEYCODE_A (29) is a keyboard key; KEYCODE_BUTTON_A (96) is
        // not.
        return (!this.isGamepadKey(keyCode) && keyCode <= KeyEvent.KEYCODE_VOLUME_MUTE && keyCode > 0)
                || this.isDpadKey(keyCode);
    }

    private boolean isGamepadKey(int keyCode) {
        // Covers gamepad buttons as KeyEvent.isGamepadButton defines them, plus every D-pad key.
        return KeyEvent.isGamepadButton(keyCode) || this.isDpadKey(keyCode);
    }

    private boolean isKeyboardDevice(KeyEvent event) {
        // The device type is judged only by name. A name containing "keyboard" in any letter case
        // counts as a keyboard, while an unknown device id or a null name counts as not a
        // keyboard.
        InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
        if (inputDevice != null) {
            String name = inputDevice.getName();
            return name != null && name.toLowerCase().contains("keyboard");
        }
        return false;
    }

    public static void addListener(CGPaaSListener listener) {
        // Does not call getInstance, so it relies on the engine constructor having registered the
        // listener manager. When no such service is found, the call does nothing.
        CGPaaSListenerProtocol sdkService = CloudGameService
                .getService(CGPaaSListenerProtocol.class);
        if (sdkService != null) {
            sdkService.addListener(listener);
        }
    }

    public static void removeListener(CGPaaSListener listener) {
        CGPaaSListenerProtocol sdkService = CloudGameService
                .getService(CGPaaSListenerProtocol.class);
        if (sdkService != null) {
            sdkService.removeListener(listener);
        }
    }

    public static CGPluginManager getPluginManager() {
        // Stays null until initSdk creates the manager. stop destroys the manager but keeps this
        // reference.
        return getInstance().pluginManager;
    }

    private CGPluginManager pluginManager;

}
