/*
 * Bridges the game to the QuickSDK channel SDK: static methods start SDK actions, and QuickSDK
 * results come back through notifiers that forward to MiniGameUtil. registerNotify installs the
 * init, login, logout, switch-account, pay and exit notifiers, and initSDK calls it before
 * starting the SDK. Payment and role reporting copy fields from a fastjson JSONObject into
 * QuickSDK GameRoleInfo and OrderInfo objects. Config lookups read AppConfig keys, and the game id
 * falls back to a fixed value when it is unset.
 */
package com.alibaba.cloudgame.mini.sgwg;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

import java.util.Objects;

public class QuickUtil {
    /**
     * Log tag shared by every log line in this class, including those in the notifier callbacks.
     */
    public static String TAG = "MiniGame";

    /**
     * Reads "product_code" and "product_key" from AppConfig and passes them straight to Sdk.init;
     * the result arrives later through the InitNotifier, not as a return value.
     */
    public static void initSDK(MainActivity activity) {
        Log.i(TAG, "initSDK: quick sdk init");
        // Notifiers are installed before init so the InitNotifier is already set when the SDK
        // reports the init result.
        registerNotify();
        Sdk.getInstance().init(activity, AppConfig.getInstance().getConfigValue("product_code"),
                AppConfig.getInstance().getConfigValue("product_key"));
    }

    public static void login(MainActivity activity) {
        Log.i(TAG, "login: quick login");
        User.getInstance().login(activity);
    }

    public static void enterPlatform(MainActivity activity) {
        Log.i(TAG, "enterPlatform:  quick enter platform");
        // The extension is invoked only when the channel reports support for it; otherwise the
        // method just logs and returns without any callback.
        if (Extend.getInstance().isFunctionSupported(102)) {
            Log.i(TAG, "enterPlatform:  quick enter platform success");
            Extend.getInstance().callFunction(activity, 102);
        }
    }

    public static void realNameRegister(MainActivity activity) {
        Log.i(TAG, "realNameRegister:  quick real name register");
        // Same guard as enterPlatform: an unsupported function is skipped silently and the caller
        // gets no signal.
        if (Extend.getInstance().isFunctionSupported(105)) {
            Log.i(TAG, "realNameRegister:  quick enter name register success");
            Extend.getInstance().callFunction(activity, 105);
        }
    }

    /**
     * Builds role and order objects from the JSON and starts a QuickSDK payment. The outcome
     * arrives later through the PayNotifier installed in registerNotify. String fields use
     * getString, so a missing key is passed on as null.
     */
    public static void payment(MainActivity activity, JSONObject jsonObjectZ) {
        GameRoleInfo gameRoleInfoz = new GameRoleInfo();
        OrderInfo orderInfoz = new OrderInfo();
        gameRoleInfoz.setServerID(jsonObjectZ.getString("serverID"));

        gameRoleInfoz.setServerName(jsonObjectZ.getString("serverName"));
        gameRoleInfoz.setGameRoleName(jsonObjectZ.getString("gameRoleName"));
        gameRoleInfoz.setGameRoleID(jsonObjectZ.getString("gameRoleID"));
        gameRoleInfoz.setGameUserLevel(jsonObjectZ.getString("gameRoleLevel"));
        gameRoleInfoz.setVipLevel(jsonObjectZ.getString("vipLevel"));
        gameRoleInfoz.setGameBalance(jsonObjectZ.getString("gameRoleBalance"));
        gameRoleInfoz.setPartyName(jsonObjectZ.getString("partyName"));

        orderInfoz.setCpOrderID(jsonObjectZ.getString("cpOrderID"));
        orderInfoz.setGoodsName(jsonObjectZ.getString("goodsName"));
        // "count" and "amount" must be present and stored as JSON strings: requireNonNull throws
        // on a missing key, and the cast fails on a JSON number. For example, "count":"2" and
        // "amount":"6.00" give count 2 and amount 6.0.
        orderInfoz.setCount(Integer.parseInt((String) Objects.requireNonNull(jsonObjectZ.get("count"))));
        orderInfoz.setAmount(Double.parseDouble((String) Objects.requireNonNull(jsonObjectZ.get("amount"))));
        orderInfoz.setGoodsID(jsonObjectZ.getString("goodsID"));
        orderInfoz.setExtrasParams(jsonObjectZ.getString("extrasParams"));
        Log.i(TAG, "payment: quick pay");
        Payment.getInstance().pay(activity, orderInfoz, gameRoleInfoz);
    }

    /**
     * Reports the current role to QuickSDK. It copies the same fields as payment plus creation
     * time, party, gender, power, profession and friend list.
     */
    public static void submitRoleInfo(MainActivity activity, JSONObject jsonObjectZ) {
        GameRoleInfo gameRoleInfoz = new GameRoleInfo();
        gameRoleInfoz.setServerID(jsonObjectZ.getString("serverID"));
        gameRoleInfoz.setServerName(jsonObjectZ.getString("serverName"));
        gameRoleInfoz.setGameRoleName(jsonObjectZ.getString("gameRoleName"));
        gameRoleInfoz.setGameRoleID(jsonObjectZ.getString("gameRoleID"));
        gameRoleInfoz.setGameBalance(jsonObjectZ.getString("gameRoleBalance"));
        gameRoleInfoz.setVipLevel(jsonObjectZ.getString("vipLevel"));
        gameRoleInfoz.setGameUserLevel(jsonObjectZ.getString("gameRoleLevel"));
        gameRoleInfoz.setPartyName(jsonObjectZ.getString("partyName"));
        gameRoleInfoz.setRoleCreateTime(jsonObjectZ.getString("roleCreateTime"));
        gameRoleInfoz.setPartyId(jsonObjectZ.getString("partyId"));
        gameRoleInfoz.setGameRoleGender(jsonObjectZ.getString("gameRoleGender"));
        gameRoleInfoz.setGameRolePower(jsonObjectZ.getString("gameRolePower"));
        gameRoleInfoz.setPartyRoleId(jsonObjectZ.getString("partyRoleId"));
        gameRoleInfoz.setPartyRoleName(jsonObjectZ.getString("partyRoleName"));
        gameRoleInfoz.setProfessionId(jsonObjectZ.getString("professionId"));
        gameRoleInfoz.setProfession(jsonObjectZ.getString("profession"));
        gameRoleInfoz.setFriendlist(jsonObjectZ.getString("friendlist"));
        // The flag tells setGameRoleInfo whether this report is for a newly created role; the key
        // must be present, because unboxing an absent value throws NullPointerException.
        boolean createRole = jsonObjectZ.getBoolean("createRole");
        User.getInstance().setGameRoleInfo(activity, gameRoleInfoz, createRole);

    }

    public static void logout(MainActivity activity) {
        User.getInstance().logout(activity);
    }

    public static void exit(MainActivity activity) {
        Sdk.getInstance().exit(activity);
    }

    /**
     * Each notifier maps one QuickSDK outcome to a MiniGameUtil callback. Later calls replace the
     * notifiers set by earlier ones on the QuickSDK singleton.
     */
    public static void registerNotify() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: init");
                // After a successful init, the extension function is called with the activity from
                // MainActivity.getActivity() rather than the one passed to initSDK.
                Extend.getInstance().callFunctionWithParams(MainActivity.getActivity(), 2008, "onepass");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.i(TAG, "onFailed: init");
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "onSuccess: uid = " + userInfo.getUID() + ", username = " + userInfo.getUserName());
                // Forwards uid, user name and token; the token is passed on but never logged.
                MiniGameUtil.onLoginSuccess(userInfo.getUID(), userInfo.getUserName(), userInfo.getToken());
            }

            @Override
            public void onCancel() {
                MiniGameUtil.onLoginCancel();
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.i(TAG, "onFailed: s = " + s + ", s1 = " + s1);
                // Only the first failure argument reaches MiniGameUtil; the second is logged only.
                MiniGameUtil.onLoginFailed(s);
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                MiniGameUtil.onLogoutSuccess();
            }

            @Override
            public void onFailed(String s, String s1) {
                // Failure details are dropped here and in the switch-account and exit failure
                // handlers; MiniGameUtil only learns that the call failed.
                MiniGameUtil.onLogoutFailed();
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                MiniGameUtil.onSwitchAccountSuccess(userInfo.getUID(), userInfo.getUserName(), userInfo.getToken());
            }

            @Override
            public void onCancel() {
                MiniGameUtil.onSwitchAccountCancel();
            }

            @Override
            public void onFailed(String s, String s1) {
                MiniGameUtil.onSwitchAccountFailed();
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String s1, String s2) {
                Log.i(TAG, "on pay Success: sdkorderid = " + s);
                // All three success strings are forwarded in the order received; only the first,
                // the SDK order id, is logged.
                MiniGameUtil.onPaySuccess(s, s1, s2);
            }

            @Override
            public void onCancel(String s) {
                Log.i(TAG, "onCancel: " + s);
                MiniGameUtil.onPayCancel(s);
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                Log.i(TAG, "onFailed: id = " + s + ", message = " + s1);
                // The message goes back as errMsg; the third failure argument is neither logged nor
                // forwarded.
                MiniGameUtil.onPayFailed(s, s1);
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                MiniGameUtil.onExitSuccess();
            }

            @Override
            public void onFailed(String s, String s1) {
                MiniGameUtil.onExitFailed();
            }
        });
    }

    /**
     * Returns "" if AppConfig throws, and otherwise whatever AppConfig returns, which may be null
     * for an absent key.
     */
    public static String getQuickConfig(String key) {
        String res = "";
        try {
            res = AppConfig.getInstance().getConfigValue(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * A null or empty "game_id" falls back to "24", so callers always get a non-empty id.
     */
    public static String getGameId() {
        String res = getQuickConfig("game_id");
        if (res == null || res.equals("")) {
            res = "24";
        }
        return res;
    }

    /**
     * No fallback here: a missing key gives null or "", and callers must handle both.
     */
    public static String getChannelId() {
        return getQuickConfig("channel_id");
    }
}
