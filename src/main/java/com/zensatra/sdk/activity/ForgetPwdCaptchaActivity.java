/*
 * Second step of password recovery: it shows the account and its bound phone, sends a verification
 * code on request, and resets the password using the typed code and a new password. onCreate reads
 * loginCode and phoneNum from the extras, then initUI fills the labels and wires the back, close,
 * send-code and submit buttons. After a tap the send button stays disabled; the startTimer and
 * resetTimer overrides then control it through the shared countTimer and captchabButton fields.
 * onDestroy cancels any running countdown.
 */
package com.zensatra.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 忘记密码填写验证码和获取验证码
 */
public class ForgetPwdCaptchaActivity extends BaseActivity{
    /**
     * Bound phone number shown in the header, from the phoneNum extra.
     */
    public String phoneNum;
    /**
     * Also used, with spaces removed, as the account both for sending the code and for the reset
     * request.
     */
    public String loginCode; // 登录名
    /**
     * Shared by the click handler and both timer methods, which switch its enabled state, colour
     * and text.
     */
    public Button captchabButton;
    public JZLoginService service;
    /**
     * Current countdown; it is null until startTimer first runs, so both places that cancel it
     * check for null.
     */
    public CountTimer countTimer ;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_forget_pwd_captcha", "layout"), null );
        setContentView(view);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            loginCode  = bundle.getString("loginCode");
            phoneNum = bundle.getString("phoneNum");
        }
        super.onCreate(savedInstanceState);
        service = new JZLoginService ( ) ;
        initUI();

    }

    @SuppressLint("SetTextI18n")
    private void initUI(){
        TextView phoneTitle = (TextView) findViewById(Util.getResourceId("jzyx_forget_phone_show_id", "id"));
        TextView accountTitle = (TextView) findViewById(Util.getResourceId("jzyx_forget_account_show_id", "id"));
        // Each label joins a localized title and the value with a full-width colon; a missing
        // extra is shown as the text null by string concatenation.
        phoneTitle.setText(Util.getText("jzyx_forget_bind_phone")+"："+phoneNum);
        accountTitle.setText(Util.getText("jzyx_login_code_title")+"："+loginCode);
        ImageButton backBtn = (ImageButton) findViewById(Util
                .getResourceId("jzyx_window_back", "id"));
        if(backBtn != null){
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Going back reopens the account entry screen, tagged with this screen as its
                    // origin.
                    Intent mIntent= new Intent(ForgetPwdCaptchaActivity.this, ForgetPwdActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("fromFlag", "ForgetPwdCaptchaActivity");
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                    finish();
                }
                @Override
                public void onFastClick() {

                }
            });
        }

        ImageButton closeBtn = (ImageButton) findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if(closeBtn != null){
            closeBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    if(!JZUser.hasLogin()){
                        JZYXSDK.getInstance().getLoginResultListener()
                                .onResult (
                                        Constants.JZYX_ACTION_RET_LOGIN_CANCEL,
                                        Util.getText("jzyx_login_cancel")) ;
                    }
                    finish();
                }
                @Override
                public void onFastClick() {

                }
            });
        }


        captchabButton = (Button) findViewById(Util.getResourceId("jzyx_phone_login_captcha_btn_captcha", "id"));
        captchabButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Disabled at once so repeated taps cannot request several codes; in this class
                // only resetTimer enables it again.
                captchabButton.setEnabled(false);
                String loginString = loginCode.replace(" ","");
                // Asks the service to send a recovery code for the account over the phone channel,
                // passing this activity along.
                service.fpCodeSend(ForgetPwdCaptchaActivity.this,loginString,"phone");

            }
            @Override
            public void onFastClick() {
            }
        });

        //获取的验证码,重置密码框,提交按钮
        final EditText captchaEdit = (EditText) findViewById(Util.getResourceId("jzyx_forget_pwd_captcha_et", "id"));
        Button submitBtn =  (Button) findViewById(Util.getResourceId("jzyx_forget_pwd_next_setup", "id"));
        final EditText pwdEdit = (EditText) findViewById(Util.getResourceId("jzyx_forget_reset_pwd", "id"));
        ImageView isVis = (ImageView) findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        passwordShowOrHideen(isVis,pwdEdit);
        if(submitBtn != null){
            submitBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The account is stripped of spaces the same way as when sending the code, so
                    // both requests use the same login name.
                    String loginString = loginCode.replace(" ", "");
                    String captchaStr = captchaEdit.getText().toString().replace(" ", "");
                    Util.hideSoftKeyboard(ForgetPwdCaptchaActivity.this);
                    String pwd = pwdEdit.getText().toString().replace(" ", "");
                    // Checks stop at the first failure: code present, new password present, length
                    // 6 to 32, password not equal to the account, then the two PassWordUtil
                    // pattern checks.
                    if(Util.isBlank(captchaStr)){
                        Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                    }else if(Util.isBlank(pwd)){
                        Util.showToast(Util.getText("jzyx_new_pwd_blank"));
                    }else if(pwd.length () < 6 || pwd.length () > 32 ){
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                    }else if(loginString.equals (pwd)){
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                    }else if(PassWordUtil.check_numl(pwd)){ //判断密码是否是不是连续字符
                        Util.logD("连续字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    }else if(PassWordUtil.same(pwd)){
                        Util.logD("相同字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    }else{
                        // The code, account and new password go to the service together; this
                        // screen does not verify the code itself.
                        service.fpResetPassword(ForgetPwdCaptchaActivity.this,loginString,pwd,captchaStr);
                    }

                }
                @Override
                public void onFastClick() {
                }
            });
        }

    }

    /**
     * Returns the send button to its idle state: stops any countdown, enables the button, sets
     * grey text and restores the get-code label; also runs when a countdown finishes.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void resetTimer () {
        if(countTimer != null) {
            countTimer.cancel();
        }
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance
                ().context, Util.getResourceId("jzyx_new_gray",
                "color")));
        captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
    }


    /**
     * Starts a countdown of futureTime, ticking every Util.countDownInterval, and keeps the send
     * button disabled with black text while it runs.
     */
    @Override
    public void startTimer (long futureTime) {
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_black",
                "color")));
        countTimer = new CountTimer(futureTime, Util.countDownInterval,new RequestListener() {
            @Override
            public void onResult(RequestResult result, String msg) {
                // The finish result resets the button; any other result is treated as a tick whose
                // msg holds the remaining time in milliseconds.
                if(RequestResult.JZYX_ACTION_RET_TIME_FINISH == result){
                    ///倒计时结束
                    resetTimer();
                }else{
                    // Integer division drops the fraction: msg "59800" gives 59 and the button
                    // reads 59s.
                    long  time = Long.parseLong(msg)/1000;
                    String timeStr = time+"s";
                    captchabButton.setText(timeStr);
                }
            }
        });
        countTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops further ticks from updating the button after the screen is
        // destroyed.
        if(countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }
}
