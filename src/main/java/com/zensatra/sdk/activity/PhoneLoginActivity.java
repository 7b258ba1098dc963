/*
 * Shows the phone login screen for a number handed in through the intent, where the user signs in
 * with either a password or an SMS captcha. onCreate picks a layout from the SDK start type,
 * records this instance in the static context field and reads the fromFlag and phoneNumber extras;
 * initUI then wires the controls. The type field is switched by the two tab labels and decides
 * whether submit calls phoneLogin or phonePwdLogin on the JZLoginService. The captcha button
 * disables itself when it asks for a code; startTimer shows a countdown on it and resetTimer
 * restores it.
 */
package com.zensatra.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

public class PhoneLoginActivity extends BaseActivity {

    public Button captchabButton;

    public enum LoginMode{CAP,PWD}

    public TextView captchaTab;
    public TextView passwordTab;
    public LinearLayout tabLinePwd;
    public LinearLayout tabLineCap;

    /**
     * Current login mode; the submit handler reads it to choose between the captcha request and
     * the password request.
     */
    public LoginMode type;

    /**
     * Countdown driving the captcha button label; it is cancelled in resetTimer and in onDestroy.
     */
    public CountTimer countTimer;

    public String phoneNumber;

    /**
     * fromFlag extra from the launching screen, passed back unchanged by startBackActivity.
     */
    public String flag;

    /**
     * Latest instance, used by click handlers to finish the screen; onCreate finishes an earlier
     * instance that is still alive before replacing this reference.
     */
    @SuppressLint("StaticFieldLeak")
    public static PhoneLoginActivity context;
    public JZLoginService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        View view;
        // The start types "mobile", "closedbeta" and "onepass" get the password layout; every
        // other start type gets the default phone login layout.
        if("mobile".equals(JZYXSDK.getInstance().getStartType())||"closedbeta".equals(JZYXSDK.getInstance().getStartType()) || "onepass".equals(JZYXSDK.getInstance().getStartType())){
            view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_login_pwd", "layout"), null);
        }else{
            view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_login","layout"), null);
        }

        setContentView(view);
        MarkHelper.getInstance().mark("sdk15000");

        if(context != null && !context.isFinishing()){
            context.finish();
        }
        context = this;
        service = new JZLoginService();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flag = extras.getString("fromFlag");
            this.phoneNumber = extras.getString("phoneNumber");
            // A blank number becomes the empty string; without extras, phoneNumber and flag stay
            // unset.
            if(Util.isBlank(phoneNumber)){
                phoneNumber = "";
            }
        }

        // Password mode is the starting mode, so submit takes the phonePwdLogin path until the
        // captcha tab is tapped.
        type = LoginMode.PWD;

        // BaseActivity's onCreate runs after the content view, static context and extras are
        // already set; initUI then looks up views in the inflated layout.
        super.onCreate(savedInstanceState);

        initUI();

    }

    /**
     * Views are found by resource names resolved at run time through Util.getResourceId; most
     * controls are null-checked, so a layout that lacks one leaves it unwired.
     */
    private void initUI() {
        ImageButton back = (ImageButton)findViewById(Util.getResourceId("jzyx_window_back","id"));
        if(back != null){
            back.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk15010");
                    startBackActivity();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        ImageButton close = (ImageButton)findViewById(Util.getResourceId("jzyx_window_close","id"));
        if(close != null){
            close.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk15020");
                    // Cancellation is reported to the SDK's login listener only when no user is
                    // logged in; the screen is closed either way.
                    if(!JZUser.hasLogin()){
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL,Util.getText("jzyx_login_cancel"));
                    }
                    PhoneLoginActivity.context.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        tabLinePwd = (LinearLayout) findViewById(Util.getResourceId("jzyx_phone_login_tab_pager_pwd","id"));
        tabLineCap = (LinearLayout) findViewById(Util.getResourceId("jzyx_phone_login_tab_pager_cap","id"));

        final LinearLayout pwdTab = (LinearLayout) findViewById(Util.getResourceId("jzyx_phone_login_with_pwd","id"));
        final LinearLayout capTab = (LinearLayout) findViewById(Util.getResourceId("jzyx_phone_login_with_cap","id"));

        captchaTab = (TextView)findViewById(Util.getResourceId("jzyx_phone_login_captcha","id"));
        if(captchaTab != null){
            captchaTab.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Switches to captcha mode by hiding the password underline and panel, showing
                    // the captcha ones and giving the captcha label the highlight color.
                    // passwordTab is read at click time, after initUI has assigned it further
                    // down.
                    type = LoginMode.CAP;
                    tabLinePwd.setVisibility(View.GONE);
                    tabLineCap.setVisibility(View.VISIBLE);
                    pwdTab.setVisibility(View.GONE);
                    capTab.setVisibility(View.VISIBLE);
                    captchaTab.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_new_check","color")));
                    passwordTab.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_login_title","color")));
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        passwordTab = (TextView)findViewById(Util.getResourceId("jzyx_phone_login_pwd","id"));
        if(passwordTab != null){
            passwordTab.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Mirror of the captcha tab handler: it restores password mode, its underline
                    // and panel, and its highlight color.
                    type = LoginMode.PWD;
                    tabLinePwd.setVisibility(View.VISIBLE);
                    tabLineCap.setVisibility(View.GONE);

                    pwdTab.setVisibility(View.VISIBLE);
                    capTab.setVisibility(View.GONE);
                    captchaTab.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_login_title","color")));
                    passwordTab.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_new_check","color")));

                }

                @Override
                public void onFastClick() {

                }
            });
        }

        TextView phoneTV = (TextView)findViewById(Util.getResourceId("jzyx_phone_will_check_phone","id"));
        // The label joins the prompt text, a full-width colon and the number, e.g. prompt + "：" +
        // "123456".
        phoneTV.setText(Util.getText("jzyx_phone_will_check_phone")+"："+phoneNumber);//输入的手机号

        final EditText captchaET = (EditText) findViewById(Util.getResourceId("jzyx_phone_login_captcha_et_captcha","id"));

        final EditText pwdET = (EditText) findViewById(Util.getResourceId("jzyx_phone_login_pwd_et_pwd","id"));

        ImageView passwordEye = (ImageView) findViewById(Util.getResourceId("jzyx_password_is_visible","id"));
        //密码显示关闭功能
        if (passwordEye != null) {
            passwordShowOrHideen(passwordEye, pwdET);
        }
        captchabButton = (Button) findViewById(Util.getResourceId("jzyx_phone_login_captcha_btn_captcha","id"));
        if(captchabButton!=null){
            captchabButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // The button is disabled before the request so repeated taps cannot ask for
                    // several codes; resetTimer enables it again. The login send type tells the
                    // service which SMS to send.
                    captchabButton.setEnabled(false);
                    service.sendSmsCode(PhoneLoginActivity.this,phoneNumber, JZYXSDK.SMS_CODE_SEND_TYPE_LOGIN);
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        Button submitButton = (Button) findViewById(Util.getResourceId("jzyx_phone_login_btn_sure","id"));
        if(submitButton!=null){

            submitButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk15030");
                    Util.hideSoftKeyboard(PhoneLoginActivity.this);
                    // Input has its spaces stripped before the blank check, so "12 34" is sent as
                    // "1234", and an entry of only spaces counts as blank and just shows a toast.
                    if(type == LoginMode.CAP) {

                        String captcha = captchaET.getText().toString().replace(" ", "");
                        if (Util.isBlank(captcha)) {
                            Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                            return;
                        }

                        service.phoneLogin(PhoneLoginActivity.this, phoneNumber, captcha);
                    }else{

                        String pwd = pwdET.getText().toString().replace(" ", "");

                        if (Util.isBlank(pwd)) {
                            Util.showToast(Util.getText("jzyx_pwd_blank"));
                            return;
                        }

                        service.phonePwdLogin(PhoneLoginActivity.this,phoneNumber,pwd);

                    }

                }

                @Override
                public void onFastClick() {

                }
            });
        }

        TextView gotoRegisterBTN = (TextView) findViewById(Util.getResourceId("jzyx_phone_goto_captcha_login","id"));
        if(gotoRegisterBTN != null){
            gotoRegisterBTN.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk15040");
                    // Opens PhoneVerifyLoginActivity with fromFlag set to this screen's name and
                    // the number passed on, then closes this screen.
                    Intent intent = new Intent(PhoneLoginActivity.context,PhoneVerifyLoginActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag","PhoneLoginActivity");
                    bundle.putString("phoneNumber",phoneNumber);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    PhoneLoginActivity.context.finish();

                }

                @Override
                public void onFastClick() {

                }
            });
        }

    }

    /**
     * Picks the back target: "mobile" and "closedbeta" return to PhoneVerifyLoginActivity, and
     * every other start type, "onepass" included, goes to PhoneInputActivity. The received
     * fromFlag and phoneNumber are passed through, and this screen finishes.
     */
    private void startBackActivity(){
        Intent intent;
        if("mobile".equals(JZYXSDK.getInstance().getStartType()) || "closedbeta".equals(JZYXSDK.getInstance().getStartType())){
            intent = new Intent(this,PhoneVerifyLoginActivity.class);
        }else{
            intent = new Intent(this,PhoneInputActivity.class);
        }

        Bundle bundle = new Bundle();
        bundle.putString("fromFlag",flag);

        bundle.putString("phoneNumber",phoneNumber);//原样传过去

        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed(){

        super.onBackPressed();

        context.finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also runs startBackActivity before the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //捕捉返回事件监听
            startBackActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results from activities started here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        if(countTimer != null){
            countTimer.cancel();
        }
        // The static reference is cleared only if it still points here, so destroying an older
        // instance does not wipe a newer one's.
        if(context == this){
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public void startTimer(long ms) {

        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_black","color")));

        countTimer = new CountTimer(ms, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult action, String data) {
                if(RequestResult.JZYX_ACTION_RET_TIME_FINISH == action){
                    resetTimer();
                }else{
                    long totalSec = Long.parseLong(data) / 1000;
                    String showSec = totalSec+"s";
                    captchabButton.setText(showSec);
                }
            }
        });

        countTimer.start();
    }

    @Override
    public void resetTimer() {
        if(countTimer !=null){
            countTimer.cancel();
        }
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context,Util.getResourceId("jzyx_new_gray","color")));
        captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
    }

}
