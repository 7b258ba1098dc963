/*
 * Handles channel login and logout for the QuickSDK adapter layer and keeps the current user in
 * userInfo. login picks the channel's login or quickLogin from the is_auto_login config value and
 * parses uid and token from the JSON result. It passes them to loginSuccessed, which stores a new
 * UserInfo and hands it to Connect. logout only asks the channel SDK to log out; the outcome
 * arrives through the listener that SdkAdapter.init registers, which calls logoutSuccessed or
 * logoutFailed. Each result goes to the matching QuickSDK notifier when one is set.
 */
package com.quicksdk.apiadapter.jizhigame05;

import android.app.Activity;
import android.util.Log;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

/**
 * 用户适配器.
 * 开发者需要完成user中login、logout方法与渠道的接入。
 */
public class UserAdapter implements IUserAdapter {

    /**
     * Null until a login or account switch succeeds, and reset to null by logoutSuccessed;
     * getUserInfo returns it as is.
     */
    private UserInfo userInfo = null;

    String TAG = ActivityAdapter.logTag;

    /**
     * 获取本类的单例实例
     * 
     * @return 本类的单例实例
     */
    public static UserAdapter getInstance() {
        return UserAdapterHolder.INSTANCE;
    }

    /**
     * 获取用户信息
     */
    @Override
    public UserInfo getUserInfo(Activity mContext) {
        return userInfo;
    }

    /**
     * 执行sdk的login接口
     */
    @Override
    public void login(final Activity activity) {
        Log.d(TAG, "login");
        try {
            String isAutoLogin = AppConfig.getInstance().getConfigValue("is_auto_login");
            // Only the exact string "1" selects login; any other value, including null, uses
            // quickLogin, and "1".equals avoids a NullPointerException on null.
            if("1".equals(isAutoLogin)){
                JZYXSDK.getInstance().login(new OnResultListener() {
                    public void onResult(Constants aAction, String paramString) {
                        Log.d(TAG, "login paramString===" + paramString);
                        if (Constants.JZYX_ACTION_RET_LOGIN_SUCCESS == aAction) {
                            String uid = "";
                            String token= "";
                            // getString throws if a key is missing, and the login is then
                            // reported as failed.
                            try {
                                // Text that is not a JSON object also throws here and is reported
                                // through loginFailed(Throwable), skipping the success path.
                                JSONObject obj=new JSONObject(paramString);
                                uid=obj.getString("uid");
                                token = obj.getString("token");
                            } catch (Exception e) {
                                loginFailed(e);
                                return;
                            }
                            Log.d(TAG, "uid===" + uid);
                            // 不在日志中输出token明文
                            Log.d(TAG, "token===" + (token.isEmpty() ? "" : "******"));
                            // uid fills both the UID and the user name, since only uid and token
                            // are read from the result.
                            loginSuccessed(activity, uid, uid, token);
                        } else if (Constants.JZYX_ACTION_RET_LOGIN_CANCEL == aAction) {
                            loginCanceled();
                        } else {
                            // Any action other than success or cancel is a failure with a fixed
                            // text; paramString is only logged.
                            loginFailed("登录失败");
                        }
                    }
                });
            }else{
                // Same result handling as the login branch: parse uid and token, then report
                // success, cancel or failure.
                JZYXSDK.getInstance().quickLogin(new OnResultListener() {
                    public void onResult(Constants aAction, String paramString) {
                        Log.d(TAG, "login paramString===" + paramString);
                        if (Constants.JZYX_ACTION_RET_LOGIN_SUCCESS == aAction) {
                            String uid = "";
                            String token= "";
                            try {
                                JSONObject obj=new JSONObject(paramString);
                                uid=obj.getString("uid");
                                token = obj.getString("token");
                            } catch (Exception e) {
                                loginFailed(e);
                                return;
                            }
                            Log.d(TAG, "uid===" + uid);
                            // 不在日志中输出token明文
                            Log.d(TAG, "token===" + (token.isEmpty() ? "" : "******"));
                            loginSuccessed(activity, uid, uid, token);
                        } else if (Constants.JZYX_ACTION_RET_LOGIN_CANCEL == aAction) {
                            loginCanceled();
                        } else {
                            loginFailed("登录失败");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Covers only exceptions thrown while starting login, not results delivered later
            // through the listeners.
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    /**
     * LoginListener接口的onCancel回调接口
     */
    public void loginCanceled() {
        Log.d(TAG, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * LoginListener接口的onFailed回调接口
     * @param paramThrowable 异常
     */
    public void loginFailed(Throwable paramThrowable) {
        Log.e(TAG, "login failed");
        SdkAdapter.printThrowableInfo(paramThrowable);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null exception message is passed unchanged, whereas the String overload
            // substitutes an empty string.
            QuickSDK.getInstance().getLoginNotifier().onFailed(paramThrowable.getMessage(), "");
        }
    }

    /**
     * LoginListener接口的onFailed回调接口
     * @param content 错误信息
     */
    public void loginFailed(String content) {
        Log.e(TAG, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * LoginListener接口的onSuccess回调接口
     * 
     * @param paramContext 上下文实例
     * @param paramUid 渠道登录用户UID
     * @param paramUsername 渠道登录用户昵称
     * @param paramToken 渠道登录token
     */
    public void loginSuccessed(Activity paramContext, String paramUid, String paramUsername, String paramToken) {
        Log.d(TAG, "login successed");
        // userInfo is replaced before the Connect call, so getUserInfo returns the new account
        // from this point, whatever Connect then reports.
        userInfo = new UserInfo();
        userInfo.setUID(paramUid);
        userInfo.setUserName(paramUsername);
        userInfo.setToken(paramToken);
        Connect.getInstance().login(paramContext, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    /**
     * 执行sdk的logout接口
     */
    @Override
    public void logout(Activity mContext) {
        Log.d(TAG, "logout");
        try {
            // Only requests logout; success comes back through the logout listener registered in
            // SdkAdapter.init, so this method itself reports nothing on success.
            JZYXSDK.getInstance().logout();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    /**
     * LogoutListener接口的onSuccess回调接口
     */
    public void logoutSuccessed() {
        Log.d(TAG, "logout successed");
        // Clearing the user makes getUserInfo return null until the next login.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    /**
     * LogoutListener接口的onFailed回调接口
     * @param paramThrowable 异常
     */
    public void logoutFailed(Throwable paramThrowable) {
        Log.e(TAG, "logout failed");
        SdkAdapter.printThrowableInfo(paramThrowable);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(paramThrowable.getMessage(), "");
        }
    }

    /**
     * LogoutListener接口的onFailed回调接口
     * @param content 错误信息
     */
    public void logoutFailed(String content) {
        Log.e(TAG, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * 提交扩展信息接口
     * 
     * @param paramContext 上下文实例
     * @param gameRoleInfo 扩展信息
     */
    @Override
    public void setGameRoleInfo(Activity paramContext, GameRoleInfo gameRoleInfo, boolean isCreate) {
        Log.d(TAG, "setGameRoleInfo");
        // Role info is only handed to CheckGameRoleInfo; the channel SDK is not called here and
        // isCreate is not used.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
    }

    /**
     * SwitchAccountListener接口的onSuccess回调接口
     * 
     * @param paramContext 上下文实例
     * @param paramUid 渠道登录用户UID
     * @param paramUsername 渠道登录用户昵称
     * @param paramToken 渠道登录token
     */
    public void switchAccountSuccessed(Activity paramContext, String paramUid, String paramUsername, String paramToken) {
        Log.d(TAG, "switchAccount successed");
        // Mirrors loginSuccessed but hands the switch-account notifier to Connect.
        userInfo = new UserInfo();
        userInfo.setUID(paramUid);
        userInfo.setUserName(paramUsername);
        userInfo.setToken(paramToken);
        Connect.getInstance().login(paramContext, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    /**
     * SwitchAccountListener接口的onFailed回调接口
     * @param content 错误信息
     */
    public void switchAccountFailed(String content) {
        Log.e(TAG, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * SwitchAccountListener接口的onCancel回调接口
     */
    public void switchAccountCanceled() {
        Log.d(TAG, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }
}
