/*
 * Connects the channel SDK (JZYXSDK) to the QuickSDK adapter layer for startup and exit. init
 * reads keys from AppConfig and starts the channel SDK with a listener that turns its init action
 * into initSuccessed or initFailed. It also registers logout and bind listeners; the logout
 * listener forwards to UserAdapter, so logout results only reach the game after init has run. exit
 * reports success at once without calling the channel. Each outcome goes to the matching QuickSDK
 * notifier only when one is set, and one instance is shared through SdkAdapterHolder.
 */
package com.quicksdk.apiadapter.jizhigame05;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * sdk适配器.
 * 开发者需要完成sdk中init、exit方法与渠道的接入。
 */
public class SdkAdapter implements ISdkAdapter {
    
    /**
     * Reuses ActivityAdapter's log tag, so output from this class and the activity adapter can be
     * filtered under one tag.
     */
    static String TAG = ActivityAdapter.logTag;
    /**
     * Starts false and no method here assigns it, so isShowExitDialog returns false.
     */
    private boolean exitDialogShown = false;

    /**
     * 获取本类的单例实例
     * 
     * @return 本类的单例实例
     */
    public static SdkAdapter getInstance() {
        return SdkAdapterHolder.INSTANCE;
    }
    
    /**
     * 获取渠道sdk版本号
     */
    @Override
    public String getChannelSdkVersion() {
        
        // A fixed string reported as the channel SDK version; it is not read from the SDK itself.
        return "6.3" ;
    }

    /**
     * 获取QuickSDK子版本号
     */
    @Override
    public String getSdkSubVersion() {
        return "1";
    }
    
    @Override
    public boolean isShowExitDialog() {
        return exitDialogShown ;
    }

    /**
     * 打印异常堆栈
     * @param e 异常
     */
    public static void printThrowableInfo(Throwable e){
        // Renders the full stack trace into one string so it is logged as a single entry between
        // the begin and end markers; a null argument throws NullPointerException at
        // e.printStackTrace.
        Log.e(TAG, "====printThrowableInfo begin====");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Log.e(TAG, sw.toString());
        Log.e(TAG, "====printThrowableInfo end====");
    }

    /**
     * Empty, so update checks do nothing for this channel.
     */
    @Override
    public void checkUpdate(Activity ctx) {
    }
    
    /**
     * 执行sdk的exit接口,接入渠道退出方法
     */
    @Override
    public void exit(Activity aActivity) {
        Log.d(TAG, "exit");
        // No channel exit call is made: exitSuccessed runs directly, and the catch only covers the
        // exit notifier throwing.
        try {
            exitSuccessed();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    /**
     * ExitListener接口的onSuccess回调接口
     */
    public void exitSuccessed() {
        Log.d(TAG, "exit successed");
        // The exit notifier may be unset, in which case the result is only logged.
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    /**
     * ExitListener接口的onFailed回调接口
     * @param paramThrowable 异常
     */
    public void exitFailed(Throwable paramThrowable) {
        Log.e(TAG, "exit failed");
        printThrowableInfo(paramThrowable);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            // The exception message is passed as is and may be null, unlike the String overload,
            // which substitutes an empty string.
            QuickSDK.getInstance().getExitNotifier().onFailed(paramThrowable.getMessage(), "");
        }
    }

    public void exitFailed(String message) {
        Log.e(TAG, "exit failed :" + message);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(message == null ? "" : message, "");
        }
    }

    /**
     * 执行sdk的init接口
     */
    @Override
    public void init(Activity aActivity) {
        Log.d(TAG, "init");
        try {
            String appId = AppConfig.getInstance().getConfigValue("app_id");
            String appKey = AppConfig.getInstance().getConfigValue("app_key");
            String gameId = AppConfig.getInstance().getConfigValue("game_id");
            String oneLoginKey = AppConfig.getInstance().getConfigValue("one_login_key");
            String onePassKey = AppConfig.getInstance().getConfigValue("one_pass_key");
            // Only SCREEN_ORIENTATION_PORTRAIT maps to "portrait"; any other requested value, such
            // as SCREEN_ORIENTATION_SENSOR_PORTRAIT or unspecified, is sent as "landscape".
            String aOrientation = aActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "landscape";
            final String wxAppId = AppConfig.getInstance().getConfigValue("wx_app_id");
            final String qqAppId = AppConfig.getInstance().getConfigValue("qq_app_id");
            final String channelId = AppConfig.getInstance().getConfigValue("channel_id");
            Log.d(TAG, "appid====" + appId);
            // 不在日志中输出appkey明文
            Log.d(TAG, "appkey====" + (TextUtils.isEmpty(appKey) ? "" : "******"));
            Log.d(TAG, "gameId====" + gameId);
            Log.d(TAG, "aOrientation====" + aOrientation);
            Log.d(TAG, "debug====" + "true");
            Log.d(TAG, "wxAppId====" + wxAppId);
            Log.d(TAG, "qqAppId====" + qqAppId);
            Log.d(TAG, "channelId====" + channelId);
            // The listener treats only JZYX_ACTION_RET_INIT_SUCCESS as success; any other action
            // becomes initFailed with a fixed text and aMessage is dropped. Failures reported this
            // way bypass the catch block and ExCollector.
            JZYXSDK.getInstance().initSDK(aActivity,appId,appKey,gameId,aOrientation,true,wxAppId,qqAppId,new OnResultListener() {
                @Override
                public void onResult(Constants aAction, String aMessage) {
                    if (Constants.JZYX_ACTION_RET_INIT_SUCCESS == aAction) {
                        initSuccessed();
                    } else {
                        initFailed("初始化失败");
                    }
                }
            });
            // These calls run right after initSDK returns, without waiting for its callback.
            JZYXSDK.getInstance().setChannelId(channelId);
            JZYXSDK.getInstance().openSNSLogin(true);

            // Keys that are empty or shorter than 16 characters are skipped with no log or error;
            // a 15-character one_login_key, for example, leaves the one-login app id unset.
            if(!TextUtils.isEmpty(oneLoginKey)){
                if(oneLoginKey.length() >= 16){
                    JZYXSDK.getInstance().setOneLoginAppId(oneLoginKey);
                }
            }
            if(!TextUtils.isEmpty(onePassKey)){
                if(onePassKey.length() >= 16){
                    JZYXSDK.getInstance().setOnePassAppId(onePassKey);
                }
            }
            //注销回调
            JZYXSDK.getInstance().setLogoutResultListener(new OnResultListener() {
                @Override
                public void onResult(Constants aAction, String aMessage) {
                    Log.e(TAG, "logout s" + aAction + " s " + aMessage);
                    // Success clears UserAdapter's stored user through logoutSuccessed; any other
                    // action becomes logoutFailed with a fixed text.
                    if (Constants.JZYX_ACTION_RET_LOGOUT_SUCCESS == aAction) {
                        UserAdapter.getInstance().logoutSuccessed();
                    } else {
                        UserAdapter.getInstance().logoutFailed("注销失败");
                    }
                }
            });

            /*设置绑定结果监听器*/
            JZYXSDK.getInstance().setBindResultListener(new OnResultListener() {
                @Override
                public void onResult(Constants aAction, String aMessage) {
                    // Bind results are only logged; no QuickSDK notifier hears of a guest upgrade
                    // or its failure.
                    if(Constants.JZYX_ACTION_RET_BIND_SUCCESS == aAction){
                        //游客非实名升级成功-回调
                        Log.d(TAG,"游客非实名升级成功-回调");
                    }else if(Constants.JZYX_ACTION_RET_REG_BIND_SUCCESS == aAction){
                        //游客实名升级成功-回调
                        Log.d(TAG,"游客实名升级成功-回调");
                    }else{
                        //绑定失败（包括非实名绑定与实名绑定失败）-回调
                        Log.d(TAG,"绑定失败-回调");
                    }
                }
            });

        } catch (Exception e) {
            // Catches exceptions thrown synchronously while reading config or calling the channel
            // SDK, reports them under ExNode.INIT, then sends the init failure.
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    /**
     * InitListener接口的onSuccess回调接口
     */
    public void initSuccessed() {
        Log.d(TAG, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * InitListener接口的onFailed回调接口
     * @param paramThrowable 异常
     */
    public void initFailed(Throwable paramThrowable) {
        Log.e(TAG, "init failed");
        printThrowableInfo(paramThrowable);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(paramThrowable.getMessage(), "");
        }
    }

    public void initFailed(String message) {
        Log.e(TAG, "init failed:" + message);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(message == null ? "" : message, "");
        }
    }
}
