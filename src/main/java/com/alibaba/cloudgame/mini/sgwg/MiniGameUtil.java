/*
 * Bridges the remote game side and the local SDKs through JSON messages carried by
 * AcgMiniGameCore. Incoming bytes go to receiveRemoteData, which reads the remoteKey field and
 * dispatches to QuickUtil for account, payment and platform actions, to EventUtil for analytics,
 * or back to sendDeviceInfo. Outgoing results are built by the on* methods and sendDeviceInfo,
 * each tagging the JSON with its KEY_ value under remoteKey before sendRemoteData serializes it.
 * The static activity set by init is shared by these calls, so init must run before any message
 * needs it.
 */
package com.alibaba.cloudgame.mini.sgwg;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import jzyx.com.statistics.sdk.JZStatisticsHelper;

public class MiniGameUtil {

    /**
     * Static reference to the activity, set only by init; the lint warning about holding it
     * statically is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity activity;
    public static String TAG = "MiniGame";

    /**
     * Field name under which every message, in both directions, carries its command;
     * receiveRemoteData reads the same literal "remoteKey".
     */
    public static String KEY = "remoteKey";

    /**
     * These are commands the remote side sends and receiveRemoteData matches. deviceInfo and the
     * success, cancel and failed keys below are instead written on messages sent back.
     */
    public static String KEY_REQUEST_INIT_DATA = "requestInitData";
    public static String KEY_ENTER_PLATFORM = "enterPlatform";
    public static String KEY_LOGIN = "login";

    public static String KEY_SUBMIT_ROLE_INFO = "submitRoleInfo";
    public static String KEY_LOGOUT = "logout";
    public static String KEY_EXIT = "exit";
    public static String KEY_DEVICE_INFO = "deviceInfo";
    public static String KEY_LOGIN_SUCCESS = "loginSuccess";
    public static String KEY_LOGIN_CANCEL = "loginCancel";
    public static String KEY_LOGIN_FAILED = "loginFailed";
    public static String KEY_LOGOUT_SUCCESS = "logoutSuccess";
    public static String KEY_LOGOUT_FAILED = "logoutFailed";
    public static String KEY_SWITCH_ACCOUNT_SUCCESS = "switchAccountSuccess";
    public static String KEY_SWITCH_ACCOUNT_CANCEL = "switchAccountCancel";
    public static String KEY_SWITCH_ACCOUNT_FAILED = "switchAccountFailed";
    public static String KEY_PAYMENT = "payment";
    public static String KEY_PAY_SUCCESS = "paySuccess";
    public static String KEY_PAY_CANCEL = "payCancel";
    public static String KEY_PAY_FAILED = "payFailed";
    public static String KEY_EXIT_SUCCESS = "exitSuccess";
    public static String KEY_EXIT_FAILED = "exitFailed";
    public static String KEY_LOGIN_EVENT = "loginEvent";
    public static String KEY_PAY_EVENT = "payEvent";
    public static String KEY_ADD_EVENT = "addEvent";
    public static String KEY_ENTER_REAL_NAME_REGISTER = "enterRealNameRegister";


    /**
     * Must be called before receiveRemoteData or sendDeviceInfo, both of which use the stored
     * activity.
     */
    public static void init(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * 发送sdk的一些基础信息
     */
    public static void sendDeviceInfo() {
        // Answers requestInitData with device identifiers from the statistics SDK, OS version,
        // locale, notch and inset sizes from MachineUtil, and several QuickUtil config entries.
        // All of these run on the caller's thread, and MachineUtil's cutout checks need the
        // activity's window.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_DEVICE_INFO);
        jsonObject.put("deviceUID", JZStatisticsHelper.getInstance().getDevice());
        jsonObject.put("deviceType", JZStatisticsHelper.getInstance().getDevice_type());
        jsonObject.put("appId", JZStatisticsHelper.getInstance().getAppId());
        jsonObject.put("build", JZStatisticsHelper.getInstance().getBuild());
        jsonObject.put("sysVersion", MachineUtil.getSystemVersion());
        jsonObject.put("country", activity.getCountry());
        jsonObject.put("language", activity.getLanguage());
        // Sends 1, 0 or -1, where -1 means no probe could decide.
        jsonObject.put("hasNotchScreen", MachineUtil.hasNotchScreen(activity));
        jsonObject.put("statusBarHeight", MachineUtil.getStatusBarHeight(activity));
        jsonObject.put("statusBottomHeight", MachineUtil.getStatusBottomHeight(activity));
        jsonObject.put("quickLogoName", QuickUtil.getQuickConfig("logo_name"));
        jsonObject.put("quickGameName", QuickUtil.getQuickConfig("game_name"));
        jsonObject.put("quickMiniGameId", QuickUtil.getQuickConfig("minigame_id"));
        jsonObject.put("quickLoginMask", QuickUtil.getQuickConfig("login_mask"));
        jsonObject.put("quickLoginVideo", QuickUtil.getQuickConfig("login_video"));
        jsonObject.put("quickReportRate", QuickUtil.getQuickConfig("reportRate"));
        jsonObject.put("customPrivacy", QuickUtil.getQuickConfig("custom_privacy"));

        sendRemoteData(jsonObject);
    }

    /**
     * Same field set as onSwitchAccountSuccess; only the remoteKey value tells a fresh login from
     * an account switch.
     */
    public static void onLoginSuccess(String uid, String userName, String token) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_LOGIN_SUCCESS);
        jsonObject.put("uid", uid);
        jsonObject.put("userName", userName);
        jsonObject.put("token", token);
        sendRemoteData(jsonObject);
    }

    public static void onLoginCancel() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_LOGIN_CANCEL);
        sendRemoteData(jsonObject);
    }

    public static void onLoginFailed(String errMsg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_LOGIN_FAILED);
        jsonObject.put("errMsg", errMsg);
        sendRemoteData(jsonObject);
    }

    public static void onLogoutSuccess() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_LOGOUT_SUCCESS);
        sendRemoteData(jsonObject);
    }

    public static void onLogoutFailed() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_LOGOUT_FAILED);
        sendRemoteData(jsonObject);
    }

    public static void onSwitchAccountSuccess(String uid, String userName, String token) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_SWITCH_ACCOUNT_SUCCESS);
        jsonObject.put("uid", uid);
        jsonObject.put("userName", userName);
        jsonObject.put("token", token);
        sendRemoteData(jsonObject);
    }

    public static void onSwitchAccountCancel() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_SWITCH_ACCOUNT_CANCEL);
        sendRemoteData(jsonObject);
    }

    public static void onSwitchAccountFailed() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_SWITCH_ACCOUNT_FAILED);
        sendRemoteData(jsonObject);
    }

    public static void onPaySuccess(String orderID, String cpOrderId, String extParam) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_PAY_SUCCESS);
        jsonObject.put("orderId", orderID);
        jsonObject.put("cpOrderId", cpOrderId);
        jsonObject.put("extraParam", extParam);
        sendRemoteData(jsonObject);
    }

    /**
     * Cancel sends the same three fields as success, with orderId and extraParam as empty strings,
     * since only the caller's order id is passed in.
     */
    public static void onPayCancel(String cpOrderId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_PAY_CANCEL);
        jsonObject.put("orderId", "");
        jsonObject.put("cpOrderId", cpOrderId);
        jsonObject.put("extraParam", "");
        sendRemoteData(jsonObject);
    }

    /**
     * No platform order exists, so orderId and extraParam are sent empty; the failure message
     * goes as errMsg, as in loginFailed.
     */
    public static void onPayFailed(String cpOrderId, String errMsg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_PAY_FAILED);
        jsonObject.put("orderId", "");
        jsonObject.put("cpOrderId", cpOrderId);
        jsonObject.put("extraParam", "");
        jsonObject.put("errMsg", errMsg);
        sendRemoteData(jsonObject);
    }

    public static void onExitSuccess() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_EXIT_SUCCESS);
        sendRemoteData(jsonObject);
    }

    public static void onExitFailed() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, KEY_EXIT_FAILED);
        sendRemoteData(jsonObject);
    }

    /**
     * Logs only the command name, then serializes with toString and getBytes in the platform
     * default charset, which the receiver must decode the same way.
     */
    public static void sendRemoteData(JSONObject body) {
        // 只记录消息类型，不记录token等内容
        Log.i(TAG, "sendRemoteData: " + body.getString(KEY));
        AcgMiniGameCore.getInstance().sendDataToRemote(body.toString().getBytes());
    }

    public static void receiveRemoteData(byte[] data) {
        // Decodes with the platform default charset, matching sendRemoteData, and logs the full
        // payload, unlike the outgoing side.
        String dataString = new String(data);
        JSONObject jsonObject = JSON.parseObject(dataString);
        Log.i(TAG, "receiveRemoteData: " + dataString);
        // Dispatch is by exact, case-sensitive string match; a command matching none of the
        // branches is ignored without reply.
        String command = (String) jsonObject.get("remoteKey");
        if (command.equals(KEY_LOGIN)) {
            QuickUtil.login(activity);
        } else if (command.equals(KEY_PAYMENT)) {
            Log.i(TAG, "receiveRemoteData: payment");
            // payment and submitRoleInfo receive the whole parsed object, so their parameters
            // travel alongside remoteKey in the same message.
            QuickUtil.payment(activity, jsonObject);
        } else if (command.equals(KEY_SUBMIT_ROLE_INFO)) {
            QuickUtil.submitRoleInfo(activity, jsonObject);
        } else if (command.equals(KEY_LOGOUT)) {
            QuickUtil.logout(activity);
        } else if (command.equals(KEY_EXIT)) {
            QuickUtil.exit(activity);
        } else if (command.equals(KEY_ENTER_PLATFORM)) {
            QuickUtil.enterPlatform(activity);
        } else if (command.equals(KEY_LOGIN_EVENT)) {
            // Event commands forward the same object; EventUtil reads its own fields from it and
            // drops the event when the plugin is preinstalled.
            EventUtil.loginEvent(jsonObject);
        } else if (command.equals(KEY_ADD_EVENT)) {
            EventUtil.addEvent(jsonObject);
        } else if (command.equals(KEY_PAY_EVENT)) {
            EventUtil.payEvent(jsonObject);
        } else if (command.equals(KEY_REQUEST_INIT_DATA)) {
            MiniGameUtil.sendDeviceInfo();
        } else if (command.equals(KEY_ENTER_REAL_NAME_REGISTER)) {
            QuickUtil.realNameRegister(activity);
        }
    }

}
