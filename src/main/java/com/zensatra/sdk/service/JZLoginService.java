/*
 * Wraps each account operation the SDK offers around one request on a shared JZService, passing an
 * anonymous RequestListener that reacts to the returned RequestResult. The operations are guest,
 * phone, verify-code, password, third-party and one-tap login, registration, guest upgrade,
 * binding, password reset and password change. Most methods show a loading dialog before the
 * request and hide it first in the callback, then compare the code with one expected success
 * value. Success usually stores the account through saveUserInfo or resetUserInfo and opens
 * another Activity, the welcome screen, or both; failure usually shows resultDesc as a toast. Only
 * saveUserInfo reports a successful login to the host's OnResultListener, so each login and
 * registration success path runs it before showWelcome. Several callbacks cast the caller to
 * BaseActivity to drive its countdown, and several parse resultDesc into the OpenApi beans to
 * choose the next screen.
 */
package com.zensatra.sdk.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zensatra.sdk.JsonParser;
import com.zensatra.sdk.activity.BaseActivity;
import com.zensatra.sdk.activity.BindIdentityActivity;
import com.zensatra.sdk.activity.CommonLoginActivity;
import com.zensatra.sdk.activity.ForgetPwdCaptchaActivity;
import com.zensatra.sdk.activity.PhoneLoginActivity;
import com.zensatra.sdk.activity.PhoneRegActivity;
import com.zensatra.sdk.activity.PhoneVerifyLoginActivity;
import com.zensatra.sdk.activity.StartActivity;
import com.zensatra.sdk.activity.UpdateGuestPhoneActivity;
import com.zensatra.sdk.activity.UserCenterInfoActivity;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.model.OpenApiAccountCheckBean;
import com.zensatra.sdk.model.OpenApiPhoneCheckBean;
import com.zensatra.sdk.model.OpenApiUserBean;
import com.zensatra.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state beyond the two final fields, so one instance can issue any number of
 * these calls; each request's Activity, phone number and flags live only in the anonymous listener
 * that captures them.
 */
public class JZLoginService {
    /**
     * OpenAPI Service
     */
    public final JZService service;

    /**
     * Read from JZYXSDK once, in the constructor, so a listener registered after this object is
     * built is not seen by it. It receives LOGIN_SUCCESS and LOGIN_FAIL from saveUserInfo, and
     * LOGIN_FAIL directly from the failure branches of guestLogin, phonePwdLogin and commonLogin.
     */
    public final OnResultListener loginListener;

    public JZLoginService(){
        // Every method below sends its request through this one JZService instance.
        service = new JZService();
        loginListener = JZYXSDK.getInstance().getLoginResultListener();

    }

    /**
     * 游客登录
     */
    public void guestLogin(){

        // The dialog uses the SDK's stored context because this method takes no Activity; the
        // device id from JZYXSDK is the only value sent.
        Util.showLoading(JZYXSDK.getInstance().getContext());

        service.geustLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                // Only GUEST_LOGIN_SUCCESS counts as success. saveUserInfo runs before
                // showWelcome, so the token is stored and the host is notified first; no Activity
                // is finished because none was passed in.
                if (RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_SUCCESS == resultCode) {
                    // 处理登录成功返回

                    Util.logD("游客登录成功");
                    // 保存Token-Time-Userid 为了后续请求调用
                    saveUserInfo(resultDesc);
                    MarkHelper.getInstance().mark("sdk11031");
                    // 显示登录欢迎界面
                    Util.showWelcome();

                } else {
                    // 处理登录失败
                    Util.logD("游客登录失败");
                    // Besides the toast, this failure is also reported to the host as LOGIN_FAIL
                    // with the server's text, which phoneLogin's failure branch does not do.
                    MarkHelper.getInstance().mark("sdk11032");
                    Util.showToast(resultDesc);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, resultDesc);

                }

            }

        }, JZYXSDK.getInstance().getDeviceId());


    }

    /**
     * 手机号登录
     */
    public void phoneLogin(Activity activity, String phone, String password){

        // The dialog is bound to the SDK context rather than the Activity that was passed in.
        Util.showLoading(JZYXSDK.getInstance().getContext());

        service.phoneLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {
                // 关闭 LoadingDialog
                Util.hideLoading();

                // On PHONE_LOGIN_SUCCESS the user is stored, the welcome screen is requested and
                // then the login Activity is finished; on any other code the Activity stays open
                // and only a toast appears.
                if (RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("手机登录成功");
                    // 保存Token-Time-Userid 为了后续请求调用
                    saveUserInfo(resultDesc);

                    Util.showWelcome();

                    // finish登录页面
                    activity.finish();
                } else {
                    // 处理登录失败
                    Util.logD("登录失败");
                    Util.showToast(resultDesc);
                }
            }
        }, phone, password);

    }

    /**
     * 手机号验证码登录
     */
    public void phoneNewLogin(Activity activity, String phone, String verifyCode){

        Util.showLoading(JZYXSDK.getInstance().getContext());

        // The verification code goes through service.phoneLogin as its second value, the same call
        // phoneLogin makes with a password, and success is matched against the same
        // PHONE_LOGIN_SUCCESS code.
        service.phoneLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                // 关闭 LoadingDialog
                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("手机登录成功");
                    // 保存Token-Time-Userid 为了后续请求调用
                    saveUserInfo(resultDesc);
                    // Here the Activity is finished before showWelcome is called, the reverse of
                    // phoneLogin, and a marker is recorded for each outcome.
                    MarkHelper.getInstance().mark("sdk14060");
                    // finish登录或注册
                    activity.finish();
                    // 显示登录欢迎界面
                    Util.showWelcome();

                } else {
                    // 处理登录失败
                    Util.logD("登录失败");
                    MarkHelper.getInstance().mark("sdk14061");
                    Util.showToast(resultDesc);
                }
            }
        }, phone, verifyCode);

    }

    /**
     * 手机号密码登录
     */
    public void phonePwdLogin(Activity activity, String phone, String password){

        Util.showLoading(JZYXSDK.getInstance().getContext());

        // The phone number is sent as the account of service.commonLogin, so success is
        // COMMON_LOGIN_SUCCESS rather than the PHONE_ code used by phoneLogin.
        service.commonLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                // 关闭 LoadingDialog
                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("手机登录成功");
                    // 保存Token-Time-Userid 为了后续请求调用
                    saveUserInfo(resultDesc);
                    MarkHelper.getInstance().mark("sdk15031");
                    // 显示登录欢迎界面
                    Util.showWelcome();

                    // finish登录页面
                    activity.finish();
                } else {
                    // 处理登录失败
                    Util.logD("手机登录失败");
                    Util.showToast(resultDesc);
                    MarkHelper.getInstance().mark("sdk15032");
                    // A failed phone-password login reports LOGIN_FAIL to the host as well as
                    // showing the toast, matching commonLogin.
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, resultDesc);
                }
            }
        }, phone, password);

    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(Activity activity, String captchaCode, String phone){

        // The dialog is tied to the calling Activity here, not the SDK context.
        Util.showLoading(activity);

        service.smsCodeSend(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                // Three outcomes: SEND_SUCCESS starts the full countdown of Util.millisInFuture,
                // SENDING restarts it with the time the server reports as remaining, and any other
                // code resets the timer.
                if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS == resultCode) {
                    // 处理发送成功返回
                    Util.showToast(resultDesc);
                    MarkHelper.getInstance().mark("sdk14030");
                    // 开始计时
                    ((BaseActivity)activity).startTimer(Util.millisInFuture);
                    Util.logD("验证码发送成功");

                }  else if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING == resultCode) {

                    Util.showToast(Util.getText("jzyx_sms_code_sending"));
                    // 开始计时，resultDesc 为剩余秒数
                    ((BaseActivity)activity).startTimer(Long.parseLong(resultDesc) * 1000);
                    Util.logD("验证码发送中");
                } else {
                    // 处理发送失败
                    MarkHelper.getInstance().mark("sdk14031");
                    Util.showToast(resultDesc);
                    ((BaseActivity)activity).resetTimer();
                    Util.logD("验证码发送失败");
                }
            }
        }, captchaCode, phone);

    }

    /**
     * 发送短信验证码
     */
    public void sendUpgradeSmsCode(Activity activity, String captchaCode, String phone){

        Util.showLoading(activity);

        // Same request, result codes and timer rules as sendSmsCode; only the marker values
        // recorded on success and failure differ.
        service.smsCodeSend(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS == resultCode) {
                    // 处理发送成功返回
                    Util.showToast(resultDesc);
                    MarkHelper.getInstance().mark("sdk19031");
                    // 开始计时
                    ((BaseActivity)activity).startTimer(Util.millisInFuture);
                    Util.logD("验证码发送成功");
                } else if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING == resultCode) {

                    Util.showToast(Util.getText("jzyx_sms_code_sending"));
                    // 开始计时，resultDesc 为剩余秒数
                    ((BaseActivity)activity).startTimer(Long.parseLong(resultDesc) * 1000);
                    Util.logD("验证码发送中");
                } else {
                    // 处理发送失败
                    MarkHelper.getInstance().mark("sdk19032");
                    Util.showToast(resultDesc);
                    ((BaseActivity)activity).resetTimer();
                    Util.logD("验证码发送失败");
                }
            }
        }, captchaCode, phone);

    }

    /**
     * 发送短信验证码
     */
    public void fpCodeSend(Activity activity, String captchaCode, String phone){

        Util.showLoading(activity);

        // Uses service.fpCodeSend but reads the same SMS_CODE result codes as sendSmsCode, with
        // identical timer handling and no markers.
        service.fpCodeSend(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();
                // resultDesc is toasted for every outcome before the result code is checked.
                Util.showToast(resultDesc);

                if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS == resultCode) {
                    // 处理发送成功返回
                    Util.showToast(resultDesc);

                    // 开始计时
                    ((BaseActivity)activity).startTimer(Util.millisInFuture);

                    Util.logD("验证码发送成功");

                } else if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING == resultCode) {

                    Util.showToast(Util.getText("jzyx_sms_code_sending"));

                    // 开始计时，resultDesc 为剩余秒数
                    ((BaseActivity)activity).startTimer(Long.parseLong(resultDesc) * 1000);

                    Util.logD("验证码发送中");

                } else {
                    // 处理发送失败
                    Util.showToast(resultDesc);
                    ((BaseActivity)activity).resetTimer();
                    Util.logD("验证码发送失败");
                }
            }
        }, captchaCode, phone);

    }

    /**
     * 重置密码
     */
    public void fpResetPassword(Activity activity, String phone, String password, String verifyCode){

        Util.showLoading(activity);

        // The service takes the verification code before the new password, the reverse of this
        // method's parameter order.
        service.fpResetPassword(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();
                // The server's text is shown for both outcomes.
                Util.showToast(resultDesc);

                if (RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_SUCCESS == resultCode) {
                    Util.logD("重置密码成功");

                    // On success the user goes to CommonLoginActivity and the reset screen is
                    // finished, so Back does not return to it; on failure the screen stays open.
                    Intent intent = new Intent(activity, CommonLoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                } else {
                    Util.logD("重置密码失败");
                }
            }
        }, phone, verifyCode, password);

    }


    /**
     * 游客升级时检测账号
     */
    public void guestAccountCheck(Activity activity, String account, String bindFlag){

        Util.showLoading(activity);

        service.guestAccountCheck(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();
                // A successful request is signalled by the FORGET_SUCCESS code; the parsed bean's
                // rcode then decides the route.
                if (RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS == resultCode) {
                    JsonParser jp = new JsonParser();
                    OpenApiAccountCheckBean accountCheck = jp.parse(resultDesc, OpenApiAccountCheckBean.class);

                    // Only rcode 5003 moves on, passing account and bindFlag unchanged to
                    // UpdateGuestPhoneActivity under loginCode and bindFlag; every other rcode
                    // shows a fixed toast and stays on this screen.
                    if (accountCheck.getRcode() == 5003) {
                        Intent intent = new Intent(activity, UpdateGuestPhoneActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("loginCode",account);
                        bundle.putString("bindFlag",bindFlag);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        Util.showToast("您的手机已注册,请使用其他手机升级");
                    }

                } else {
                    Util.showToast(resultDesc);
                    Util.logD("获取失败");
                }
            }
        }, account);

    }

    /**
     * 忘记密码时检测账号是否绑定手机
     */
    public void fogetCheckAccount(Activity activity, String account){

        Util.showLoading(activity);

        service.fpCheckAccount(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();
                // Reuses the FORGET_SUCCESS code to mark a completed check before the bean is
                // read.
                if (RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS == resultCode) {
                    Util.logD("获取成功");


                    JsonParser jp = new JsonParser();
                    OpenApiAccountCheckBean accountCheck = jp.parse(resultDesc, OpenApiAccountCheckBean.class);

                    // phone_bind : 0 不可以发送 1可以
                    if(accountCheck.getResult().getPhone_bind() == 0) {
                        Util.showToast(  Util.getText("jzyx_forget_can_not_op"  ));
                    } else {
                        Intent intent = new Intent(activity, ForgetPwdCaptchaActivity.class);
                        Bundle bundle=new Bundle();
                        // phoneNum carries the server's phone_fuzzy value for display, and
                        // loginCode the account exactly as the user typed it.
                        bundle.putString("phoneNum",accountCheck.getResult().getPhone_fuzzy());
                        bundle.putString("loginCode",account);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                } else {
                    Util.showToast(resultDesc);
                    Util.logD("获取失败");
                }
            }
        }, account);

    }


    /**
     * 查询用户状态并刷新用户信息
     */
    public void centerUserStatus(Activity activity, String loginCode){

        Util.showLoading(activity);

        service.userStatus(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                // Success is the PHONE_REGIST_SUCCESS code. resetUserInfo refreshes stored data
                // without notifying the host listener, then a new UserCenterInfoActivity is
                // started and this one finished.
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == resultCode) {

                    resetUserInfo(resultDesc);

                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);
                    activity.startActivity(intent);

                    activity.finish();
                } else {
                    Util.logD("注册并绑定失败");
                    Util.showToast(resultDesc);
                }
            }
        }, loginCode);

    }

    /**
     * 绑定身份证
     */
    public void idCodeBind(Activity activity, String realName , String identityCard, String loginCode){

        Util.showLoading(activity);

        service.bindIdCode(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                // On success the fixed toast and marker come first, then resetUserInfo updates
                // stored data, including id_code, before the user center is reopened.
                if (RequestResult.JZYX_ACTION_RET_BIND_IDCODE_SUCCESS == resultCode) {
                    Util.showToast("实名认证成功");
                    MarkHelper.getInstance().mark("sdk20031");
                    resetUserInfo(resultDesc);

                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);

                    activity.startActivity(intent);

                    activity.finish();
                } else {
                    MarkHelper.getInstance().mark("sdk20033");
                    Util.showToast(resultDesc);
                    Util.logD("实名认证失败");
                }
            }
        }, realName, identityCard, loginCode );

    }

    /**
     * 手机号绑定
     */
    public void phoneBind(Activity activity, String loginCode, String phone, String verifyCode){

        Util.showLoading(activity);

        service.phoneBind(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();
                // resultDesc is toasted for both outcomes, before the result code is checked.
                Util.showToast(resultDesc);

                if (RequestResult.JZYX_ACTION_RET_PHONE_BIND_SUCCESS == resultCode) {
                    Util.logD("绑定成功");


                    // The value from Util.fuzzyPhoneNum is stored with JZUser.setPhoneExt and
                    // handed on as telphone_set; resultDesc is not parsed here, so stored token
                    // data is left as it was.
                    String phoneStr = Util.fuzzyPhoneNum(phone);
                    JZUser.setPhoneExt(phoneStr);
                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("telphone_set", phoneStr);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                    activity.finish();

                } else {
                    Util.logD("绑定失败");
                }
            }
        }, loginCode, phone, verifyCode);

    }

    /**
     * 普通账号绑定手机号
     */
    public void commonAccountBindPhone(Activity activity, String loginCode, String phone, String verifyCode){

        Util.showLoading(activity);

        service.commonAccountBindPhone(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_PHONE_BIND_SUCCESS == resultCode) {
                    Util.logD("绑定成功");
                    Util.showToast("绑定成功");

                    // setPhoneExt runs before resetUserInfo, so when resultDesc holds a user with
                    // rcode 0 its telphone_set replaces the value set here; otherwise the value
                    // from Util.fuzzyPhoneNum stays.
                    String phoneStr = Util.fuzzyPhoneNum(phone);
                    JZUser.setPhoneExt(phoneStr);
                    resetUserInfo(resultDesc);
                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("telphone_set", phoneStr);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                    activity.finish();

                } else {
                    Util.showToast(resultDesc);
                    Util.logD("绑定失败");
                }
            }
        }, loginCode, phone, verifyCode);

    }



    /**
     * 手机号注册
     */
    public void phoneRegist(Activity activity, String phone, String password, String verifyCode){

        // Registration with password; the dialog is tied to the Activity.
        Util.showLoading(activity);

        service.phoneRegist(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("手机注册并登录成功");
                    // saveUserInfo notifies the host of a login on success, then the registration
                    // screen is finished before the welcome screen is requested.
                    saveUserInfo(resultDesc);
                    // finish登录或注册
                    activity.finish();

                    Util.showWelcome();

                } else {
                    // 处理登录失败
                    Util.logD("手机注册并登录失败");
                    Util.showToast(resultDesc);
                }
            }
        }, phone, password, verifyCode);

    }

    /**
     * 手机号免密注册
     */
    public void phoneRegNotPwd(Activity activity, String phone, String verifyCode){

        // The dialog uses the SDK context even though an Activity is passed in.
        Util.showLoading(JZYXSDK.getInstance().getContext());

        service.phoneRegNotPwd(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("手机注册成功");
                    // Stores the user and notifies the host before the marker, finish and welcome
                    // steps, as in phoneRegist.
                    saveUserInfo(resultDesc);
                    MarkHelper.getInstance().mark("sdk14050");
                    // finish登录或注册
                    activity.finish();

                    Util.showWelcome();

                } else {
                    // 处理登录失败
                    MarkHelper.getInstance().mark("sdk14051");
                    Util.logD("手机注册失败");
                    Util.showToast(resultDesc);
                }
            }
        }, phone, verifyCode);

    }

    /**
     * 检测手机号
     */
    public void phoneAccountCheck(Activity activity, String phoneStr){

        Util.showLoading(activity);

        service.phoneAccountCheck(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_SUCCESS == resultCode) {
                    JsonParser jp = new JsonParser();
                    OpenApiPhoneCheckBean sms = jp.parse(resultDesc, OpenApiPhoneCheckBean.class);

                    Util.logD("检查手机帐号成功");
                    // has_pwd is recorded on JZYXSDK for every successful check, whether the
                    // number is registered or not.
                    JZYXSDK.getInstance().setHasPwd(sms.getResult().getHas_pwd());

                    Intent intent;

                    // 已经注册过的就登录 0 代表未注册，1代表已注册
                    if (sms.getResult().getIs_jz_account() == 1) {

                        Util.logD("检查手机帐号成功-已经注册");

                        // Start types mobile, closedbeta and onepass all use
                        // PhoneVerifyLoginActivity; comparing from the literal side means a null
                        // start type falls to the else branch instead of throwing.
                        if ("mobile".equals(JZYXSDK.getInstance().getStartType()) || "closedbeta".equals(JZYXSDK.getInstance().getStartType()) || "onepass".equals(JZYXSDK.getInstance().getStartType())) {
                            intent = new Intent(activity, PhoneVerifyLoginActivity.class);
                        } else {
                            intent = new Intent(activity, PhoneLoginActivity.class);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("fromFlag", "PhoneInputActivity");
                        bundle.putString("phoneNumber", phoneStr);
                        intent.putExtras(bundle);
                    } else {

                        Util.logD("检查手机帐号成功-未注册");
                        Bundle bundle = new Bundle();

                        if ("mobile".equals(JZYXSDK.getInstance().getStartType()) || "closedbeta".equals(JZYXSDK.getInstance().getStartType()) || "onepass".equals(JZYXSDK.getInstance().getStartType())) {
                            intent = new Intent(activity, PhoneVerifyLoginActivity.class);
                            // op=reg is added only when PhoneVerifyLoginActivity is chosen for an
                            // unregistered number, so that screen gets the same extras as the
                            // registered case plus this one.
                            bundle.putString("op", "reg");
                        } else {
                            intent = new Intent(activity, PhoneRegActivity.class);
                        }

                        // fromFlag and phoneNumber are set in both branches, so every target
                        // screen receives the number the user entered.
                        bundle.putString("fromFlag", "PhoneInputActivity");
                        bundle.putString("phoneNumber", phoneStr);
                        intent.putExtras(bundle);
                    }

                    // Both branches assign intent, so the start and finish run after every
                    // successful check.
                    activity.startActivity(intent);

                    activity.finish();

                } else {
                    Util.logD("检查手机帐号失败");
                    Util.showToast(resultDesc);
                }
            }
        }, phoneStr);

    }


    /**
     * 修改密码
     */
    public void modifyPassword(Activity activity, String oldPassword, String passwordOne, String passwordTwo){

        Util.showLoading(activity);

        service.modifyPassword(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                // hideLoading is called inside each branch rather than before the check, so both
                // outcomes still close the dialog.
                if (RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS == resultCode) {
                    MarkHelper.getInstance().mark("sdk41050");
                    Util.hideLoading();
                    Util.showToast("修改密码成功");

                    // Refreshes the stored user from the response before reopening the user
                    // center, without notifying the host listener.
                    resetUserInfo(resultDesc);

                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);

                    activity.startActivity(intent);

                    activity.finish();

                } else {
                    MarkHelper.getInstance().mark("sdk41051");
                    Util.hideLoading();
                    Util.showToast(resultDesc);
                    Util.logD("修改密码失败");
                }
            }
        }, oldPassword, passwordOne, passwordTwo);

    }


    /**
     * 无原密码时修改密码
     */
    public void modifyPasswordNotPwd(Activity activity, String account, String password){

        Util.showLoading(activity);

        service.modifyPasswordNotPwd(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                if (RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS == resultCode) {
                    Util.hideLoading();
                    JsonParser jp = new JsonParser();
                    // resultDesc is parsed twice: here as OpenApiAccountCheckBean for the rdesc
                    // toast, and again inside resetUserInfo as OpenApiUserBean.
                    OpenApiAccountCheckBean accountCheck = jp.parse(resultDesc, OpenApiAccountCheckBean.class);
                    Util.showToast(accountCheck.getRdesc());
                    MarkHelper.getInstance().mark("sdk41060");
                    resetUserInfo(resultDesc);

                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);

                    activity.startActivity(intent);

                    activity.finish();

                } else {
                    MarkHelper.getInstance().mark("sdk41061");
                    Util.hideLoading();
                    Util.showToast(resultDesc);
                    Util.logD("修改密码失败");
                }
            }
        }, account, password);

    }


    /**
     * 普通用户登录
     */
    public void commonLogin(Activity activity, String account, String password){

        Util.showLoading(activity);

        service.commonLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {
                // 关闭 LoadingDialog
                Util.hideLoading();
                // On COMMON_LOGIN_SUCCESS the user is stored and the host notified, then the
                // welcome screen is requested before the login Activity is finished.
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("普通登录成功");
                    // 保存Token-Time-Userid 为了后续请求调用
                    saveUserInfo(resultDesc);
                    MarkHelper.getInstance().mark("sdk16031");
                    // 显示登录欢迎界面
                    Util.showWelcome();

                    // finish登录页面
                    activity.finish();
                } else {
                    // 处理登录失败
                    Util.logD("普通登录失败");
                    Util.showToast(resultDesc);
                    MarkHelper.getInstance().mark("sdk16032");
                    // A failed account login is reported to the host as LOGIN_FAIL with the
                    // server's text, in addition to the toast and marker.
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, resultDesc);
                }
            }
        }, account, password);
    }

    /**
     * 游客用户升级
     */
    public void commonRegIdentityAndPhone(Activity activity, String realName , String identityCard, String phone, String password, String verifyCode, String loginCode){

        // Upgrades a guest by sending real name, ID number, phone, password, verification code and
        // the guest's login code in one request.
        Util.showLoading(activity);

        service.guestRegIdentityAndPhone(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == resultCode) {
                    // 升级成功后删除本地保存的游客账号
                    String account = JZUser.getLoginCode();
                    Util.logD("删除了游客账号:" + account);
                    // The guest's login code is read and its saved entry deleted before
                    // saveUserInfo stores the upgraded account, so the guest entry is gone by the
                    // time the new one is written.
                    new JZAccountStore(JZYXSDK.getInstance().context).delAccount(account);
                    // Stores the upgraded account and notifies the host before the screen is
                    // finished and the welcome screen and toast appear.
                    saveUserInfo(resultDesc);
                    MarkHelper.getInstance().mark("sdk20032");
                    activity.finish();
                    Util.showWelcome();
                    Util.showToast("升级成功");

                } else {
                    Util.logD("注册并绑定失败");
                    MarkHelper.getInstance().mark("sdk20033");
                    Util.showToast(resultDesc);
                }
            }
        }, realName, identityCard, phone, password, verifyCode, loginCode);

    }

    /**
     * 普通注册
     */
    public void commonRegist(Activity activity, String account, String password){

        // The dialog uses the SDK context, as in guestLogin.
        Util.showLoading(JZYXSDK.getInstance().getContext());

        service.commonRegist(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {


                Util.hideLoading();

                // Success is COMMON_REGIST_SUCCESS; the new account is stored and the host
                // notified before the screen is finished.
                if (RequestResult.JZYX_ACTION_RET_COMMON_REGIST_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("普通注册并登录成功");
                    saveUserInfo(resultDesc);
                    MarkHelper.getInstance().mark("sdk17031");
                    // finish登录或注册
                    activity.finish();
                    Util.showWelcome();
                } else {
                    // 处理登录失败
                    Util.logD("手机注册并登录失败");
                    MarkHelper.getInstance().mark("sdk17032");
                    Util.showToast(resultDesc);
                }
            }
        }, account, password);

    }


    /**
     * 游客注册并绑定手机号
     */
    public void guestRegBindPhone(Activity activity, String loginCode, String phone, String verifyCode, String password){

        Util.showLoading(activity);

        service.guestRegBindPhone(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                // Success is REGIST_BIND_SUCCESS. As in the upgrade flow, the guest entry is
                // deleted from JZAccountStore before saveUserInfo records the new account.
                if (RequestResult.JZYX_ACTION_RET_REGIST_BIND_SUCCESS == resultCode) {

                    MarkHelper.getInstance().mark("sdk19041");
                    Util.logD("手机注册并绑定成功");

                    String account = JZUser.getLoginCode();
                    Util.logD("删除了游客账号:" + account);
                    new JZAccountStore(JZYXSDK.getInstance().context).delAccount(account);

                    saveUserInfo(resultDesc);

                    // finish登录或注册
                    activity.finish();

                    Util.showWelcome();

                } else {
                    Util.logD("手机注册并登录失败");
                    Util.showToast(resultDesc);
                    MarkHelper.getInstance().mark("sdk19042");
                }
            }
        }, loginCode, phone, verifyCode, password);

    }

    /**
     * 游客手机注册，验证码校验，成功后进入实名认证页面
     */
    public void phoneRegVerify(Activity activity, String phoneStr,String verifyCode,String password,String phone, boolean bindFlag){

        Util.showLoading(activity);

        // smsCheck receives phoneStr, verifyCode and phone; password is not sent here and is only
        // carried forward in the extras.
        service.smsCheck(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_CAP_CODE_VERIFY_SUCCESS == resultCode) {

                    MarkHelper.getInstance().mark("sdk19050");
                    Intent intent = new Intent(activity, BindIdentityActivity.class);
                    Bundle bundle=new Bundle();
                    // bindFlag true adds bindFlag=jzyxsdk; false leaves that extra absent rather
                    // than empty.
                    if(bindFlag) {
                        bundle.putString("bindFlag","jzyxsdk");
                    }

                    bundle.putString("fromFlag" ,"UpdateGuestPhoneActivity");
                    // phoneStr is passed on as loginCode, the same value sent to smsCheck as its
                    // first argument.
                    bundle.putString("loginCode", phoneStr);
                    bundle.putString("certification", "on"); // 已认证
                    bundle.putString("verifyCode", verifyCode); // 注册要用的参数
                    bundle.putString("password", password); // 注册要用的参数
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();

                } else {
                    Util.logD("手机注册并登录失败");
                    Util.showToast(resultDesc);
                }
            }
        }, phoneStr, verifyCode, phone);

    }


    /**
     * 腾讯QQ登陆
     */
    public void qqLogin(Activity activity, final String unionId, final String openId , String expiresIn){

        Util.showLoading(JZYXSDK.getInstance().getContext());

        // The thirdLogin platform tag is "qq", followed by unionId, openId and expiresIn in that
        // order.
        service.thirdLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                Util.hideLoading();

                // Third-party success is the COMMON_LOGIN_SUCCESS code; the user is stored and the
                // host notified before the Activity is finished.
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("登录成功");
                    // 保存Token-Time-Userid 为了后续请求调用
                    saveUserInfo(resultDesc);


                    MarkHelper.getInstance().mark("sdk11061");
                    activity.finish();

                    Util.showWelcome();
                } else {
                    // 处理登录失败
                    Util.logD("登录失败");
                    MarkHelper.getInstance().mark("sdk11062");
                    Util.showToast(resultDesc);
                }

            }

        }, "qq", unionId, openId , expiresIn);


    }


    /**
     * 微信登陆
     */
    public void wxLogin(Activity activity,final String unionId, final String accessToken){

        // No loading dialog is shown for WeChat, so the callback has none to hide. The tag is
        // "weixin", openId is sent empty, and accessToken fills the fourth slot that qqLogin uses
        // for expiresIn.
        service.thirdLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("登录成功");
                    // 保存Token-Time-Userid 为了后续请求调用
                    saveUserInfo(resultDesc);
                    MarkHelper.getInstance().mark("sdk11051");

                    activity.finish();

                    Util.showWelcome();
                } else {
                    // 处理登录失败
                    Util.logD("登录失败");
                    MarkHelper.getInstance().mark("sdk11052");
                    Util.showToast(resultDesc);
                }
            }

        }, "weixin", unionId, "", accessToken);

    }


    /**
     * 一键登录
     */
    public void oneLogin(String token, String accessCode, String phone){

        // Takes no Activity, so no dialog is shown and nothing is finished; success is matched
        // against PHONE_REGIST_SUCCESS.
        service.oneLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    saveUserInfo(resultDesc);

                    MarkHelper.getInstance().mark("sdk12031");
                    Util.showWelcome();

                } else {

                    Util.logD(resultDesc);
                    Util.showToast(resultDesc);
                    // 失败后回到启动页面
                    Intent intent = new Intent(JZYXSDK.getInstance().context , StartActivity.class);
                    MarkHelper.getInstance().mark("sdk12032");
                    // On failure the flow restarts at StartActivity, launched from the SDK's
                    // stored context because this method has no Activity to start it from.
                    JZYXSDK.getInstance().context.startActivity(intent);
                }
            }
        }, token, accessCode, phone);

    }


    /**
     * 一键登录
     */
    public void onePass(Activity activity, String accessToken, String openId, String phone){

        // The service receives accessToken, phone and openId, a different order from this method's
        // parameters.
        service.onePass(new RequestListener() {
            @Override
            public void onResult(RequestResult resultCode, String resultDesc) {

                // PHONE_REGIST_SUCCESS means the one-tap login went through; the user is stored
                // and the host notified before the screen is finished.
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == resultCode) {
                    // 处理登录成功返回
                    Util.logD("一键登录手机登录成功");
                    // 保存Token-Time-Userid 为了后续请求调用
                    saveUserInfo(resultDesc);

                    MarkHelper.getInstance().mark("sdk13061");
                    // finish登录或注册
                    activity.finish();
                    // 显示登录欢迎界面
                    Util.showWelcome();

                } else if (RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL == resultCode) {

                    // A PHONE_CHECK_FAIL code only logs and toasts, with no marker and no
                    // navigation.
                    Util.logD("登录失败-fail ");

                    Util.showToast(resultDesc);

                }else {

                    // Every other code is parsed as OpenApiPhoneCheckBean. Only rcode 6001
                    // continues with the routing that phoneAccountCheck uses, applied to the phone
                    // passed in; any other rcode toasts the bean's rdesc.
                    MarkHelper.getInstance().mark("sdk13062");
                    JsonParser jp = new JsonParser();
                    OpenApiPhoneCheckBean sms = jp.parse(resultDesc, OpenApiPhoneCheckBean.class);

                    Util.logD("检查手机帐号成功");

                    if (sms.getRcode() == 6001) {
                        // has_pwd is recorded before choosing the next screen, as in
                        // phoneAccountCheck.
                        JZYXSDK.getInstance().setHasPwd(sms.getResult().getHas_pwd());

                        Intent intent;

                        // 已经注册过的就登录 0 代表未注册，1代表已注册
                        if (sms.getResult().getIs_jz_account() == 1) {

                            Util.logD("检查手机帐号成功-已经注册");

                            // getStartType() must be non-null on this path because equals is
                            // called on its result.
                            if (JZYXSDK.getInstance().getStartType().equals("mobile") || JZYXSDK.getInstance().getStartType().equals("closedbeta") || JZYXSDK.getInstance().getStartType().equals("onepass")) {
                                intent = new Intent(activity, PhoneVerifyLoginActivity.class);
                            } else {
                                intent = new Intent(activity, PhoneLoginActivity.class);
                            }



                            Bundle bundle = new Bundle();
                            bundle.putString("fromFlag", "PhoneInputActivity");
                            bundle.putString("phoneNumber", phone);
                            intent.putExtras(bundle);
                        } else {

                            Util.logD("检查手机帐号成功-未注册");
                            Bundle bundle = new Bundle();

                            if (JZYXSDK.getInstance().getStartType().equals("mobile") || JZYXSDK.getInstance().getStartType().equals("closedbeta") || JZYXSDK.getInstance().getStartType().equals("onepass")) {
                                intent = new Intent(activity, PhoneVerifyLoginActivity.class);
                                // op=reg is added only for PhoneVerifyLoginActivity when the
                                // number is not registered.
                                bundle.putString("op", "reg");
                            } else {
                                intent = new Intent(activity, PhoneRegActivity.class);
                            }



                            bundle.putString("fromFlag", "PhoneInputActivity");
                            bundle.putString("phoneNumber", phone);
                            intent.putExtras(bundle);
                        }

                        // Both branches assign intent, so once rcode is 6001 the next screen
                        // always opens and this one is finished.
                        activity.startActivity(intent);

                        activity.finish();

                    } else {
                        // 处理登录失败
                        Util.logD( "登录失败");
                        Util.showToast(sms.getRdesc());
                    }


                }
            }
        }, accessToken, phone, openId);

    }

    /**
     * 更新用户信息
     *
     * @param resultDesc 接口返回的用户信息 JSON
     */
    public void resetUserInfo(String resultDesc){

        // Invalid JSON or a nonzero rcode leaves stored state untouched and reports nothing to the
        // host.
        if (Util.isGoodJson(resultDesc)) {

            JsonParser jp = new JsonParser();
            OpenApiUserBean user = jp.parse(resultDesc, OpenApiUserBean.class);

            // When rcode is 0, result must be present, because it is read without a null check.
            if (user.getRcode() == 0) {

                JZYXSDK.getInstance().setHasPwd(user.getResult().getHas_pwd());

                // account takes login_code_ext and demo takes login_code; JZUser.setUser receives
                // them in the order demo, then account.
                String account = user.getResult().getLogin_code_ext();
                String demo = user.getResult().getLogin_code();

                int expireTime = user.getResult().getExpire_time();
                String token = user.getResult().getToken();
                String type = user.getResult().getAccount_type();
                String userId = user.getResult().getUserid();

                // expire_time is an int turned into its decimal string for JZUser and both stores,
                // e.g. 7200 becomes "7200".
                JZUser jzUser = JZUser.setUser(demo, account, String.valueOf(expireTime), token, userId, type, user.getResult().getNickname());

                // 判断是否为游客
                JZUser.setGuester("guest".equals(user.getResult().getAccount_type()));

                //同时保存到SP里面去
                JZStoreToken storeSPToken = new JZStoreToken(JZYXSDK.getInstance().getContext());

                // id_code and telphone_set are copied onto JZUser, so screens reading them see the
                // server's latest values.
                JZUser.setIdCode(user.getResult().getId_code());
                JZUser.setPhoneExt(user.getResult().getTelphone_set());

                // The token is stored together with its expiry string, followed by the user id,
                // the whole user, the login code and the account type.
                storeSPToken.setToken(token, String.valueOf(expireTime));

                storeSPToken.setUserId(userId);
                // 保存用户信息
                storeSPToken.saveUser(jzUser);

                storeSPToken.setLoginCode(demo);
                // 设置登录类型
                storeSPToken.setLoginType(type);

                // A face URL that fails Util.verifyUrl is stored as an empty string, never as the
                // raw value.
                String faceUrl = "";
                if(Util.verifyUrl(user.getResult().getFace_url())){
                    faceUrl = user.getResult().getFace_url();
                }
                // 记录每次登录
                JZAccountStore store = new JZAccountStore(JZYXSDK.getInstance().context);

                // JZAccountStore gets login_code rather than login_code_ext as the account key,
                // the same key the guest-upgrade flows delete by.
                store.saveUser(demo ,token , userId , type , String.valueOf(expireTime) , user.getResult().getNickname() , faceUrl);

            }

        }
    }



    /**
     * 保存用户信息，并通知登录结果
     *
     * @param resultDesc 接口返回的用户信息 JSON
     */
    public void saveUserInfo(String resultDesc){

            // Performs the same storage as resetUserInfo and adds at most one callback to
            // loginListener per call: success JSON, the server's rdesc, or a fixed retry message.
            if (Util.isGoodJson(resultDesc)) {

                JsonParser jp = new JsonParser();
                OpenApiUserBean user = jp.parse(resultDesc, OpenApiUserBean.class);

                // A null result also counts as failure, so rcode 0 without a result reports
                // LOGIN_FAIL with rdesc and stores nothing.
                if (user.getRcode() == 0 && user.getResult() != null) {

                    JZYXSDK.getInstance().setHasPwd(user.getResult().getHas_pwd());

                    String account = user.getResult().getLogin_code_ext();
                    String demo = user.getResult().getLogin_code();

                    int expireTime = user.getResult().getExpire_time();
                    String token = user.getResult().getToken();
                    String type = user.getResult().getAccount_type();
                    String userId = user.getResult().getUserid();

                    // Builds the in-memory user before the token store is written, using the same
                    // field mapping as resetUserInfo.
                    JZUser jzUser = JZUser.setUser(demo, account, String.valueOf(expireTime), token, userId, type, user.getResult().getNickname());

                // 判断是否为游客
                JZUser.setGuester("guest".equals(user.getResult().getAccount_type()));

                //同时保存到SP里面去
                JZStoreToken storeSPToken = new JZStoreToken(JZYXSDK.getInstance().getContext());

                JZUser.setIdCode(user.getResult().getId_code());
                JZUser.setPhoneExt(user.getResult().getTelphone_set());

                storeSPToken.setToken(token,  String.valueOf(expireTime));

                storeSPToken.setUserId(userId);
                // 保存用户信息
                storeSPToken.saveUser(jzUser);

                storeSPToken.setLoginCode(demo);
                // 设置登录类型
                storeSPToken.setLoginType(type);

                String faceUrl = "";
                // As in resetUserInfo, an unverified face URL is replaced by an empty string
                // before the account is recorded.
                if(Util.verifyUrl(user.getResult().getFace_url())){
                    faceUrl = user.getResult().getFace_url();
                }
                // 记录每次登录
                JZAccountStore store = new JZAccountStore(JZYXSDK.getInstance().context);
                store.saveUser(demo ,token , userId , type , String.valueOf(expireTime) , user.getResult().getNickname() , faceUrl);

                // The host receives only uid and token; for example userId "1001" and token "abc"
                // become {"uid":"1001","token":"abc"}.
                JSONObject tokenResult = new JSONObject();
                    try {
                        tokenResult.put("uid", userId);
                        tokenResult.put("token", token);
                        loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS, tokenResult.toString());
                    } catch (JSONException e) {
                        // If JSONObject.put throws, the stack trace is printed and loginListener
                        // is not called, although all storage above has already been done.
                        e.printStackTrace();
                    }
            } else {
                    // Reached when rcode is nonzero or result is null; the host gets the server's
                    // rdesc as the failure text.
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, user.getRdesc());
                }

            } else {
                // Reached when Util.isGoodJson rejects resultDesc; the host gets a fixed retry
                // message instead of the raw response.
                loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, "请稍后再试");
            }
    }




}
