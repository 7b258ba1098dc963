/*
 * Final password-reset screen for a flow that already holds the verification code. It takes the
 * account, code and phone from the extras and submits a new password through
 * JZLoginService.fpResetPassword. onCreate reads the extras before initUI wires the back, close
 * and submit buttons. Back rebuilds the loginCode and phoneNum extras so ForgetPwdCaptchaActivity
 * can fill its labels again.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 重现设置密码界面
 */
public class ForgetPwdResetActivity extends BaseActivity{

    /**
     * Account from the loginCode extra; it is used with its spaces intact in the equality check
     * and in the reset request.
     */
    public String accountString;
    /**
     * Code from the captcha extra; the user does not type a code on this screen.
     */
    public String captchaString;
    public String phone ;
    public JZLoginService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_forget_pwd_reset", "layout"), null );
        setContentView(view);
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            accountString = bundle.getString("loginCode");
            captchaString = bundle.getString("captcha");
            phone = bundle.getString("phoneNum");
        }
        super.onCreate(savedInstanceState);
        service = new JZLoginService();
        initUI();
    }

    private void initUI(){
        ImageButton backBtn = (ImageButton) findViewById(Util
                .getResourceId("jzyx_window_back", "id"));
        if(backBtn != null){
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent mIntent= new Intent(ForgetPwdResetActivity.this, ForgetPwdCaptchaActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("fromFlag", "ForgetPwdCaptchaActivity");
                    // Passes the account and phone back under the keys ForgetPwdCaptchaActivity
                    // reads in onCreate; the code is not sent back.
                    mBundle.putString("loginCode", accountString);
                    mBundle.putString("phoneNum", phone);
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
                    // With no signed-in user, closing abandons login, so the SDK listener gets the
                    // cancel result before the screen closes.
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

        final EditText pwdEdit = (EditText) findViewById(Util.getResourceId("jzyx_forget_reset_pwd", "id"));
        Button submitBtn =  (Button) findViewById(Util.getResourceId("jzyx_forget_reset_submit", "id"));
        ImageView isVisible = (ImageView) findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        passwordShowOrHideen (isVisible,pwdEdit);

        submitBtn.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                Util.hideSoftKeyboard(ForgetPwdResetActivity.this);
                // Only plain spaces are removed before checking, so "abc 123x" is checked as
                // "abc123x" (7 characters).
                String pwd = pwdEdit.getText().toString().replace(" ","");
                // Same password rules in the same order as registration: present, 6 to 32
                // characters, not equal to the account, then the two PassWordUtil pattern checks,
                // each failure showing one toast.
                if(Util.isBlank(pwd)){
                    Util.showToast(Util.getText("jzyx_new_pwd_blank"));
                }else if(pwd.length () < 6 || pwd.length () > 32 ){
                    Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                }else if(accountString.equals (pwd)){ //帐号和密码相同
                    Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                }else if(PassWordUtil.check_numl(pwd)){ //判断密码是否是连续字符
                    Util.logD("连续字符");
                    Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                }else if(PassWordUtil.same(pwd)){
                    Util.logD("相同字符");
                    Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                }else{
                    // Sends the code carried in the extras with the new password; the service
                    // handles the outcome and this screen stays open.
                    service.fpResetPassword(ForgetPwdResetActivity.this,accountString,pwd,captchaString);
                }
            }
            @Override
            public void onFastClick() {


            }
        });


    }

}
