/*
 * Holds the SDK's process-wide state in one lazily created instance and exposes the entry points a
 * game calls: initialisation, login, quick login, logout, recharge and the account screens.
 * initSDK must run first, because it stores the Activity and the app parameters that every later
 * call uses to build intents, orders and service requests. Login and recharge read a stored token
 * and account list, check them through JZService, and then either restore the session or start one
 * of the SDK's activities. Results go back through the OnResultListener fields, which each entry
 * point stores on the instance so that other SDK code can reach them. Several setters let an
 * AppInfoBean value, when present and not blank, override the value passed in.
 */
package com.zensatra.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.geetest.onelogin.OneLoginHelper;
import com.zensatra.sdk.JsonParser;
import com.zensatra.sdk.activity.BindIdentityActivity;
import com.zensatra.sdk.activity.PayActivity;
import com.zensatra.sdk.activity.ProtocolActivity;
import com.zensatra.sdk.activity.SelectActivity;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.activity.UpdateGuestActivity;
import com.zensatra.sdk.activity.UserCenterActivity;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.model.AppInfoBean;
import com.zensatra.sdk.model.OpenApiPayTips;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.service.OrderInfo;
import com.zensatra.sdk.utils.PollingUtil;
import com.zensatra.sdk.utils.SpUtil;
import com.zensatra.sdk.utils.Util;

import java.util.Map;

public class JZYXSDK {

    /**
     * SMS request type codes kept as strings; they are public static and not final, so any code
     * can reassign them.
     */
    public static String SMS_CODE_SEND_TYPE_BIND = "1";
    public static String SMS_CODE_SEND_TYPE_FIND_PWD = "3";
    public static String SMS_CODE_SEND_TYPE_LOGIN = "22";
    public static String SMS_CODE_SEND_TYPE_REGIST = "0";
    public static String SMS_CODE_SEND_TYPE_UNBIND = "2";
    public static String SMS_CODE_SEND_TYPE_VERIFY = "4";

    /**
     * Activity that every intent in this class is started from; only initSDK (after its checks
     * pass) and setContext assign it.
     */
    public Activity context;

    /**
     * Only the exact value "landscape" selects landscape in initSDK; any other string is treated
     * as portrait.
     */
    public String orientation = "portrait";//横竖屏 landscape portrait
    public String appId;
    public String appKey;
    public String gameId;
    public int hasGuestVerify = 0;
    public int hasPwd = 1;
    public String wxAppId;
    public String wxSecret;
    public String qqAppId;
    public Map<String, String> snsFaceMap = null;//第三方IDCODE和头或的集合


    /**
     * Set to false when initSDK rejects its parameters and to true once they are stored.
     */
    public boolean isInited = false;
    public boolean isShowFloat = false;

    public boolean isDebug = false;
    public boolean isWxLogin = false;
    public boolean isSNSLogin = true;
    /**
     * Defaults to true, but initSDK always recomputes it through openGuestLogin, which leaves it
     * false unless the app info allows guest login.
     */
    public boolean isShowGuest = true;

    public boolean isStatistics = true;
    /**
     * Re-entry guard for login: while it is true, further login calls return without doing
     * anything; openLogin and setLoginIng clear it.
     */
    public boolean isLoginIng = false;

    public String weixinPayType;//微信方式
    public String SnsNicknmae;
    public String Snsfaceimg;
    public String startType;//启动样式
    public String orderNo = "";
    public String wxCode = "";
    /**
     * Listeners are stored by the matching entry points (login, quickLogin, recharge,
     * setLogoutResultListener) and stay on the shared instance for other SDK code to call back.
     */
    public OnResultListener loginResultListener;
    public OnResultListener rechargeResultListener;
    public OnResultListener logoutResultListener;
    public OnResultListener idCodeResultListener;
    public OnResultListener bindResultListener;
    public String serverId;
    public String oneLoginAppId = "";
    public String onePassAppId = "";

    public WindowManager wm = null;

    public WindowManager.LayoutParams wmParams = null;

    public AppInfoBean appInfoBean;

    public String channelId = "";

    public String snsOpenId = "";

    public String deviceId = "";

    @SuppressLint("StaticFieldLeak")
    public static volatile JZYXSDK jzyxsdk;

    public String language;

    /**
     * login sets this to null just before it opens SelectActivity.
     */
    public String whoGoStartVc = null;

    /**
     * Time in milliseconds of the last recharge call, used by recharge to drop calls that come
     * less than 400 ms after the previous one.
     */
    public long lastClickTime = 0L;

    public int adAppId = 0;

    /**
     * The polling helper is built around a Handler on the main Looper; doPostMark hands it the
     * upload task.
     */
    public PollingUtil pollingUtil = new PollingUtil(new Handler(Looper.getMainLooper()));

    /**
     * Task created by doPostMark that uploads one queued mark each time it runs.
     */
    public Runnable doMark;

    public String sdkVersion = "6.4";

    public String certification = "on";

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads that raced past the
     * first check from each creating an instance.
     */
    public static JZYXSDK getInstance() {
        if (jzyxsdk == null) {
            synchronized (JZYXSDK.class) {
                if (jzyxsdk == null) {
                    jzyxsdk = new JZYXSDK();
                }
            }
        }

        return jzyxsdk;
    }

    /**
     * Validates and stores the start-up parameters, locks the screen orientation, reports success
     * or failure to onResultListener, and then starts mark uploading. A blank wxAppId or qqAppId
     * is accepted, since only context, appId, appKey, gameId, orientation and the listener are
     * checked. The success callback runs before doPostMark, so the caller hears of success before
     * the first mark is queued.
     */
    @SuppressLint("WrongConstant")
    public void initSDK(final Activity context,
                        String appId, String appKey,
                        final String gameId,
                        String orientation,
                        boolean isDebug,
                        String wxAppId,
                        String qqAppId,
                        final OnResultListener onResultListener) {
        //校验输入参数是否完整
        if (context == null || Util.isBlank(appId) || Util.isBlank(appKey)
                || Util.isBlank(gameId) || Util.isBlank(orientation) || onResultListener == null) {

            // On failure nothing is stored, so any context and parameters from an earlier
            // successful init remain; with a null listener the failure is silent.
            setInited(false);
            if (onResultListener != null)
                onResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_FAIL, "parameters_missing");
            return;
        }

        // Stored only after validation, because the orientation calls and the metadata reads below
        // need a non-null Activity.
        this.context = context;

        // 初始化窗口管理工具
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The SENSOR variants keep the chosen orientation but still allow the screen to turn 180
        // degrees.
        if ("landscape".equals(orientation)) {// 横屏
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 强制横屏
        } else {// 竖屏
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); //强制为竖屏
        }

        // 缓存初始化参数
        setAppId(appId);
        setAppKey(appKey);
        setGameId(gameId);
        setWxAppId(wxAppId);
        setQqAppId(qqAppId);
        // Start type and pay type come from the app's metadata, and setStartType then lets a
        // non-blank start type in the app info take their place.
        String startType = Util.getStypeForMeta(this.context);
        String weixinPayType = Util.getPayMark(this.context);
        setWeixinPayType(weixinPayType);
        setStartType(startType);
        setDebug(isDebug);
        setOrientation(orientation);

        // 初始化成功，记录初始化状态
        setInited(true);
        onResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_SUCCESS, "init_success");

        //异步上传-初始化
        doPostMark();
        // The ad app id is read from the app's metadata; getAdAppId returns it to other code.
        int appId_ = Util.getAdAppId(this.context);
        setAdAppId(appId_);
        // Queued after polling has started, so the next polling tick can pick it up and upload it.
        MarkHelper.getInstance().mark("sdk00000");
        // The argument has no effect; openGuestLogin decides isShowGuest from the app info alone.
        openGuestLogin(Boolean.FALSE);
    }

    /**
     * The JZService is created once and reused on every run. Each run takes at most one mark from
     * the MarkHelper queue, so a backlog of three marks takes three runs to drain; an empty queue
     * makes the run do nothing.
     */
    private Runnable getRunnable() {
        final JZService service = new JZService();
        return new Runnable() {
            @Override
            public void run() {
                Object markMsg = MarkHelper.getInstance().deQueue();
                if (markMsg != null) {
                    String josn = Util.toJson(markMsg);
                    service.sdkMark(josn);
                }
            }
        };
    }

    /**
     * Replaces doMark with a new upload task and starts polling it with 2000 as the interval
     * argument.
     */
    public void doPostMark() {
        doMark = getRunnable();
        pollingUtil.startPolling(doMark, 2000, true);
    }

    public void jzShowCertification() {

    }

    /**
     * Opens the identity-binding screen for the logged-in user. A guest is sent to
     * UpdateGuestActivity with certification set to "on", both on this instance and in the extras.
     * Any other logged-in user goes to BindIdentityActivity. When no one is logged in, it only
     * writes a debug log.
     */
    public void jzBindCertification() {
        if (JZUser.hasLogin()) {
            if (JZUser.isGuester()) {
                setCertification("on");
                Intent activity_intent = new Intent(context, UpdateGuestActivity.class);
                Bundle extras = new Bundle();
                extras.putString("certification", "on");
                extras.putString("bindFlag", "jzyxsdk");
                activity_intent.putExtras(extras);
                context.startActivity(activity_intent);
            } else {
                Intent activity_intent = new Intent(context, BindIdentityActivity.class);
                Bundle extras = new Bundle();
                extras.putString("bindFlag", "jzyxsdk");
                activity_intent.putExtras(extras);
                context.startActivity(activity_intent);
            }
        } else {
            Util.logD("未登录");
        }
    }

    /**
     * Restores a session from the stored token when it is still valid and the server accepts it;
     * otherwise it routes the user to account selection, guest login or the login screen. The
     * listener is stored so the login flow elsewhere in the SDK can report its result.
     */
    public void login(OnResultListener loginResultListener) {
        // A second call while a login is in progress is ignored entirely, and its listener is not
        // stored.
        if (!isLoginIng) {
            isLoginIng = true;
            this.loginResultListener = loginResultListener;
            final JZStoreToken storeToken = new JZStoreToken(context);
            // Expired token: with one or more saved accounts the user picks one in SelectActivity;
            // with none, the start type decides between an immediate guest login and the login
            // screen.
            if (storeToken.isExpire()) {
                JZAccountStore accountStore = new JZAccountStore(context);
                int length = accountStore.getAccountArray().size();
                //如果有账号登陆过
                if (length > 0) {
                    Intent intent = new Intent(context, SelectActivity.class);
                    setWhoGoStartVc(null);
                    context.startActivity(intent);
                    return;
                } else {
                    // The app info can change the start type through setStartType, so a server
                    // value "guest" here skips the login screen.
                    if ("guest".equals(getStartType())) {
                        new JZLoginService().guestLogin();
                    } else {
                        openLogin();
                    }
                }
            } else {
                // The token is still valid, but it is used only when its login code matches a
                // saved account; with no match the user falls through to the login screen.
                Map<String, String> lastLoginAccount = new JZAccountStore(context).getInfoForLoginCode(storeToken.getLoginCode());
                if (lastLoginAccount != null) {
                    Util.showLoading(context);
                    // Verification is posted through MainHandler so that the loading dialog and
                    // the activity launches in the callback happen on the handler's thread.
                    MainHandler.getInstance().post(new Runnable() {
                        public void run() {
                            Util.logD("token无过期");
                            JZService service = new JZService();

                            service.tokenVerify(new RequestListener() {
                                public void onResult(RequestResult result, String json) {
                                    Util.hideLoading();
                                    if (RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS == result) {
                                        Util.logD("Token校验成功~~~");
                                        JZLoginService service = new JZLoginService();
                                        // A success result with a malformed body is treated like a
                                        // failed check, so the user gets the login screen rather
                                        // than partly saved user info.
                                        if (Util.isGoodJson(json)) {
                                            service.saveUserInfo(json);
                                            Util.showWelcome();
                                        } else {
                                            Util.logD("Token校验-格式-失败");
                                            openLogin();
                                        }
                                    } else {
                                        Util.logD("Token校验失败");
                                        openLogin();
                                    }
                                }
                            }, storeToken.getToken(), storeToken.getUserId());

                        }
                    });

                } else {
                    openLogin();
                }
            }
        }
    }

    /**
     * Clears the login guard before opening StartActivity, so the user can start another login
     * from there.
     */
    private void openLogin() {
        getInstance().setLoginIng(false);
        Intent intent = new Intent(context, StartActivity.class);
        context.startActivity(intent);
    }

    public int getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(int adAppId) {
        this.adAppId = adAppId;
    }

    // 退出登陆
    public void logout() {
        // The logout listener must have been set through setLogoutResultListener before this is
        // called, since it is invoked without a null check.
        JZUser.logout();
        logoutResultListener.onResult(Constants.JZYX_ACTION_RET_LOGOUT_SUCCESS, "LOGOUT_SUCCESS");
    }

    /**
     * Like login but without the re-entry guard or the saved-account selection: an expired token
     * goes straight to guest login, and a valid token is verified and restored the same way login
     * does it.
     */
    public void quickLogin(OnResultListener onResultListener) {
        this.loginResultListener = onResultListener;
        final JZStoreToken token = new JZStoreToken(context);
        final JZLoginService service = new JZLoginService();

        if (token.isExpire()) {
            //没有token
            service.guestLogin();
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Util.logD("需要抛到主线程的代码~~~");
                    Util.logD("token无过期");

                    JZService service = new JZService();

                    final String token_ = token.getToken();
                    String loginCode = token.getLoginCode();
                    token.getTokenExpire();
                    String userId = token.getUserId();
                    token.getLoginType();

                    // The token's login code must match a saved account; otherwise the user is
                    // sent to the login screen before any server call.
                    Map<String, String> lastLoginAccount = new JZAccountStore(context).getInfoForLoginCode(loginCode);
                    if (lastLoginAccount == null) {
                        openLogin();
                        return;
                    }
                    String nickname = lastLoginAccount.get("nickname");
                    String headImg = lastLoginAccount.get("header_img");

                    // The loading dialog is shown on the singleton's Activity and is hidden in the
                    // verify callback whatever the result.
                    Util.showLoading(JZYXSDK.getInstance().context);
                    service.tokenVerify(new RequestListener() {
                        public void onResult(RequestResult result, String json) {
                            Util.hideLoading();
                            if (RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS == result) {
                                Util.logD("Token校验成功~~~");
                                JZLoginService service = new JZLoginService();
                                service.saveUserInfo(json);
                                Util.showWelcome();
                            } else {
                                Util.logD("Token校验失败");
                                openLogin();
                            }
                        }
                    }, token_, userId);
                }
            });
        }
    }

    //打开个人中心口
    public void openUserCenter() {
        // When no one is logged in, the login screen opens only if a login listener was stored
        // earlier by login or quickLogin; otherwise the call only logs.
        if (JZUser.hasLogin()) {
            Intent intent = new Intent(context, UserCenterActivity.class);
            context.startActivity(intent);
        } else {
            if (loginResultListener != null) {
                openLogin();
            } else {
                Util.logD("未登录");
            }
        }
    }

    public void openServiceCenter(Map<String, String> params) {
    }

    //充值入口
    public void recharge(final Map<String, String> orderInfoMap, OnResultListener outerResultListener) {
        // Validates an order map, then opens PayActivity with the order built from it. Required
        // keys are title, amount, cp_order and serverId; ext1 to ext3 are optional. A non-numeric
        // amount throws NumberFormatException from Float.parseFloat, and a non-integer serverId or
        // gameId throws from Integer.parseInt. When no one is logged in, nothing happens and the
        // listener is neither stored nor called.
        if (JZUser.hasLogin()) {
            this.rechargeResultListener = outerResultListener;
            // A missing or blank required key fails at once with the blank-parameter message,
            // before the amount is parsed.
            if (Util.isBlank(orderInfoMap.get("title")) || Util.isBlank(orderInfoMap.get("amount")) || Util.isBlank(orderInfoMap.get("cp_order"))
                    || Util.isBlank(orderInfoMap.get("serverId"))) {
                this.rechargeResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_params_error_blank"));
            } else {
                // The amount is parsed as a float, so "0.99" fails the minimum check while "1" and
                // "1.00" pass.
                if (Float.parseFloat(orderInfoMap.get("amount")) < 1.0f) { //金额小于1
                    this.rechargeResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_amount_error_incorrect"));
                } else {
                    // The click time is updated before the comparison, so ignored calls also reset
                    // the window: calls at 10000, 10300 and 10600 ms go through only at 10000,
                    // since each later gap is 300 ms. Ignored calls get no listener callback.
                    long now = System.currentTimeMillis();
                    long last = getLastClickTime();
                    setLastClickTime(now);
                    if ((now - last) >= 400) {
                        final OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setAppId(appId);
                        orderInfo.setGameId(Integer.parseInt(gameId));
                        orderInfo.setUserId(JZUser.getUserId());
                        orderInfo.setAmount(orderInfoMap.get("amount"));
                        orderInfo.setServerId(Integer.parseInt(orderInfoMap.get("serverId")));
                        orderInfo.setTitle(orderInfoMap.get("title"));

                        orderInfo.setCpOrder(orderInfoMap.get("cp_order"));
                        // Optional extras are copied only when they are not blank, so blank values
                        // leave the OrderInfo fields unset.
                        if (Util.isNotBlank(orderInfoMap.get("ext1")))
                            orderInfo.setExt1(orderInfoMap.get("ext1"));

                        if (Util.isNotBlank(orderInfoMap.get("ext2")))
                            orderInfo.setExt2(orderInfoMap.get("ext2"));

                        if (Util.isNotBlank(orderInfoMap.get("ext3")))
                            orderInfo.setExt3(orderInfoMap.get("ext3"));

                        Util.logD("开始请求支付tips");
                        JZService service = new JZService();
                        // PayActivity opens whether the tips check succeeds or not; the result
                        // only decides whether an alipayTips extra is added.
                        service.getPayTips(new RequestListener() {
                            @Override
                            public void onResult(RequestResult result, String json) {
                                if (RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_SUCCESS == result) {
                                    Intent intent = new Intent(context, PayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", orderInfo);
                                    // The tips string is added only when the body parses, the
                                    // alipay status is 0 and the tips text is not blank.
                                    if (Util.isGoodJson(json)) {
                                        JsonParser parser = new JsonParser();
                                        OpenApiPayTips openApiPayTips = parser.fromJson(json, OpenApiPayTips.class);
                                        if (openApiPayTips.getResult().getAlipay().getStatus() == 0) {
                                            if (Util.isNotBlank(openApiPayTips.getResult().getAlipay().getTips())) {
                                                Util.logD(openApiPayTips.getResult().getAlipay().getTips());
                                                bundle.putString("alipayTips", openApiPayTips.getResult().getAlipay().getTips());
                                            }
                                        }
                                    }
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } else {
                                    Util.logD("无支付tips");
                                    Intent intent = new Intent(context, PayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", orderInfo);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }

                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * The flag is ignored: guest login shows unless the app info's guest-login value is exactly
     * "no", and a missing app info or a blank value hides it.
     */
    public void openGuestLogin(Boolean flag) {
        AppInfoBean appInfo = this.getAppInfoBean();
        if (appInfo != null && Util.isNotBlank(appInfo.getGuestLogin())) {
            isShowGuest = !"no".equals(appInfo.getGuestLogin());
        } else {
            //不需要游客登陆
            isShowGuest = false;
        }
    }

    /**
     * The app info's value wins when it is not blank, and only "no" turns SNS login off; otherwise
     * the flag is used, for example a null app info with flag false gives false.
     */
    public void openSNSLogin(Boolean flag) {
        AppInfoBean appInfo = this.getAppInfoBean();
        if (appInfo != null) {
            if (Util.isNotBlank(appInfo.getSnsLogin())) {
                isSNSLogin = !"no".equals(appInfo.getSnsLogin());
            } else {
                isSNSLogin = flag;
            }
        } else {
            isSNSLogin = flag;
        }
    }

    @Deprecated
    public void openStatistics(boolean isOpen) {
        this.isStatistics = isOpen;
    }

    @Deprecated
    public boolean getIsStatistics() {
        return isStatistics;
    }

    public void openProtocol() {
        Intent activity_intent = new Intent(context, ProtocolActivity.class);
        Bundle extras = new Bundle();
        extras.putString("certification", "on");
        extras.putString("bindFlag", "jzyxsdk");
        activity_intent.putExtras(extras);
        context.startActivity(activity_intent);
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Also saves the value under the "jzyx_lang" key through SpUtil, so it persists beyond this
     * instance.
     */
    public void setLanguage(String language) {
        this.language = language;
        SpUtil.saveString("jzyx_lang", language);
    }

    @Deprecated
    public Object getSocialHelper() {
        return null;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Deprecated
    public int getHasGuestVerify() {
        return hasGuestVerify;
    }

    public void setHasGuestVerify(int hasGuestVerify) {
        this.hasGuestVerify = hasGuestVerify;
    }

    public int getHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(int hasPwd) {
        this.hasPwd = hasPwd;
    }

    @Deprecated
    public void setFaceImg(String openId, String faceImg) {
        snsFaceMap.put(openId, faceImg);
    }

    @Deprecated
    public boolean isInited() {
        return this.isInited;
    }

    public void setInited(boolean isInited) {
        this.isInited = isInited;
    }

    @Deprecated
    public boolean isShowFloat() {
        return this.isShowFloat;
    }

    @Deprecated
    public void setShowFloat(boolean isShowFloat) {
        this.isShowFloat = isShowFloat;
    }

    @Deprecated
    public void openInfoView() {
    }

    @Deprecated
    public void removeView() {
    }

    @Deprecated
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Deprecated
    public boolean getWxLogin() {
        return isWxLogin;
    }

    @Deprecated
    public void setWxLogin(boolean isWxLogin) {
        this.isWxLogin = isWxLogin;
    }

    public Boolean getIsSNSLogin() {
        return isSNSLogin;
    }


    public String getWeixinPayType() {
        return weixinPayType;
    }

    public void setWeixinPayType(String weixinPayType) {
        Util.logD("微信支付类型:" + weixinPayType);
        this.weixinPayType = weixinPayType;
    }

    @Deprecated
    public String getSnsNicknmae() {
        return SnsNicknmae;
    }

    public void setSnsNicknmae(String SnsNicknmae) {
        this.SnsNicknmae = SnsNicknmae;
    }

    @Deprecated
    public String getSnsfaceimg() {
        return Snsfaceimg;
    }

    public void setSnsfaceimg(String Snsfaceimg) {
        this.Snsfaceimg = Snsfaceimg;
    }

    public String getStartType() {
        return startType;
    }

    /**
     * A non-blank start type in the app info replaces the argument, so the argument is used only
     * when there is no app info or its value is blank.
     */
    public void setStartType(String startType) {
        AppInfoBean appInfo = this.getAppInfoBean();
        if (appInfo != null && Util.isNotBlank(appInfo.getStartType())) {
            startType = appInfo.getStartType();
        }
        Util.logD("设置SDK样式:" + startType);
        this.startType = startType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Deprecated
    public String getWxCode() {
        return wxCode;
    }

    @Deprecated
    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    @Deprecated
    public String getWxSecret() {
        return wxSecret;
    }

    @Deprecated
    public void setWxSecret(String wxSecret) {
        this.wxSecret = wxSecret;
    }

    public OnResultListener getLoginResultListener() {
        return loginResultListener;
    }

    @Deprecated
    public void setLoginResultListener(OnResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
    }

    @Deprecated
    public OnResultListener getLogoutResultListener() {
        return logoutResultListener;
    }

    public void setLogoutResultListener(OnResultListener logoutResultListener) {
        this.logoutResultListener = logoutResultListener;
    }

    public OnResultListener getIdCodeResultListener() {
        return idCodeResultListener;
    }

    public void setIdCodeResultListener(OnResultListener idCodeResultListener) {
        this.idCodeResultListener = idCodeResultListener;
    }

    @Deprecated
    public OnResultListener getBindResultListener() {
        return bindResultListener;
    }

    @Deprecated
    public void setBindResultListener(OnResultListener bindResultListener) {
        this.bindResultListener = bindResultListener;
    }

    @Deprecated
    public Object onNewIntent() {
        return null;
    }

    public OnResultListener getRechargeResultListener() {
        return rechargeResultListener;
    }

    @Deprecated
    public void setRechargeResultListener(OnResultListener rechargeResultListener) {
        this.rechargeResultListener = rechargeResultListener;
    }

    @Deprecated
    public String getServerId() {
        return serverId;
    }

    @Deprecated
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Deprecated
    public String getIdCode() {
        if (JZUser.hasLogin())
            return JZUser.getIdCode();
        return null;
    }

    @Deprecated
    public boolean isGuester() {
        return JZUser.isGuester();
    }

    @Deprecated
    public String getSnsOpenId() {
        return snsOpenId;
    }

    public void setSnsOpenId(String snsOpenId) {
        this.snsOpenId = snsOpenId;
    }

    /**
     * Returns the value from setDeviceId when it is not null or empty; otherwise it asks
     * Util.getUniqueId on every call and does not store the result.
     */
    public String getDeviceId() {

        if (this.deviceId != null && !"".equals(this.deviceId)) {
            return this.deviceId;
        }
        return Util.getUniqueId(this.context);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Deprecated
    public void openShareHelper(Activity activity, Map<String, String> params, OnResultListener mResultListener) {

    }

    @Deprecated
    public void openShareOne(Context context, Map<String, String> params, String userInfo, OnResultListener mResultListener) {

    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * A non-blank channel id in the app info overrides the argument.
     */
    public void setChannelId(String channelId) {
        if (getAppInfoBean() != null && Util.isNotBlank(getAppInfoBean().getChannelId())) {
            this.channelId = getAppInfoBean().getChannelId();
        } else {
            this.channelId = channelId;
        }
    }

    public AppInfoBean getAppInfoBean() {
        return appInfoBean;
    }

    public void setAppInfoBean(AppInfoBean appInfoBean) {
        this.appInfoBean = appInfoBean;
    }

    @Deprecated
    public WindowManager getWm() {
        return wm;
    }

    @Deprecated
    public void setWm(WindowManager wm) {
        this.wm = wm;
    }

    @Deprecated
    public WindowManager.LayoutParams getWmParams() {
        return wmParams;
    }

    @Deprecated
    public void setWmParams(WindowManager.LayoutParams wmParams) {
        this.wmParams = wmParams;
    }

    public String getOneLoginAppId() {
        return oneLoginAppId;
    }

    /**
     * Takes effect only for keys longer than 16 characters; shorter or blank keys leave
     * oneLoginAppId unchanged and skip OneLoginHelper setup. This variant turns OneLoginHelper
     * logging off.
     */
    @Deprecated
    public void setOneLoginKey(String key) {
        if (Util.isNotBlank(key) && key.length() > 16) {
            this.oneLoginAppId = key;
            OneLoginHelper
                    .with()
                    .setLogEnable(false)
                    .init(context, key)
                    .register(key, 5000);
        }
    }

    /**
     * The app info's one-login id, when not blank, replaces defaultAppId before the length check.
     */
    public void setOneLoginAppId(String defaultAppId) {
        String key = defaultAppId;
        if (getAppInfoBean() != null && Util.isNotBlank(getAppInfoBean().getOneLoginAppId())) {
            key = getAppInfoBean().getOneLoginAppId();
        }
        // A 16-character key is rejected and a 17-character key is accepted; an accepted key is
        // stored and then passed to OneLoginHelper init and register, with logging turned on.
        if (Util.isNotBlank(key) && key.length() > 16) {
            this.oneLoginAppId = key;
            OneLoginHelper
                    .with()
                    .setLogEnable(true)
                    .init(context, key)
                    .register(key, 5000);
        }
    }

    public String getOnePassAppId() {
        return onePassAppId;
    }

    @Deprecated
    public void setOnePassKey(String key) {
        this.onePassAppId = key;
    }

    /**
     * Same override rule as setOneLoginAppId but with no length check, so a blank or null key is
     * stored as well.
     */
    public void setOnePassAppId(String defaultAppId) {
        String key = defaultAppId;
        if (getAppInfoBean() != null && Util.isNotBlank(getAppInfoBean().getOnePassAppId())) {
            key = getAppInfoBean().getOnePassAppId();
        }
        this.onePassAppId = key;
    }

    @Deprecated
    public void floatOnPause() {
    }

    @Deprecated
    public void floatOnResume() {
    }

    public String getWhoGoStartVc() {
        return whoGoStartVc;
    }

    public void setWhoGoStartVc(String whoGoStartVc) {
        this.whoGoStartVc = whoGoStartVc;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * Written by recharge on every call, including those it ignores.
     */
    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    /**
     * Returns isShowGuest, which openGuestLogin sets during initSDK.
     */
    public Boolean getGuestLogin() {
        return isShowGuest;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    /**
     * Lets other code clear the login guard once a flow ends; login stays blocked until this is
     * done or openLogin runs.
     */
    public void setLoginIng(boolean loginIng) {
        isLoginIng = loginIng;
    }
}
