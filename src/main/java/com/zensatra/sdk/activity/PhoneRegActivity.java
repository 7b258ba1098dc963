/*
 * Registers a new account for a phone number received from the previous screen, using an SMS
 * captcha and a chosen password. onCreate stores this instance in the static context field and
 * reads the number; initUI then builds the agreement checkbox with its links, wires back and
 * close, and hooks up the captcha and submit buttons. Submit checks the captcha, the password
 * rules and the agreement before calling phoneRegist on the JZLoginService. The captcha button
 * disables itself while startTimer's countdown runs, and resetTimer restores it.
 */
package com.zensatra.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

public class PhoneRegActivity extends BaseActivity {
    public Button captchabButton;
    public CountTimer countTimer;
    /**
     * Latest instance, used by the close handler and onBackPressed to finish the screen; onDestroy
     * clears it only if it still points here.
     */
    @SuppressLint("StaticFieldLeak")
    public static PhoneRegActivity context;

    public JZLoginService service;
    public String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_reg", "layout"), null);
        setContentView(view);
        context = this;
        service = new JZLoginService();

        Bundle extras = getIntent().getExtras();
        // phoneNumber falls back to the empty string when there are no extras or when the passed
        // number is blank.
        if (extras != null) {

            this.phoneNumber = extras.getString("phoneNumber");
            if(Util.isBlank(phoneNumber)){
                phoneNumber = "";
            }
        }else{
            phoneNumber = "";
        }

        super.onCreate(savedInstanceState);

        initUI();

    }


    private void initUI() {
        final CheckBox agreeCheck = (CheckBox) findViewById(Util.getResourceId("jzyx_register_check","id"));
        // The checkbox label is HTML with two links built from AppUtil's protocol and privacy
        // URLs; the LinkMovementMethod set next makes those links respond to taps.
        agreeCheck.setText(Html.fromHtml("我已阅读并同意<a color=\"#999999\" href="+"'"+ AppUtil.getProtocolUrl(JZYXSDK.getInstance().context)+"'><span >用户协议</span></a>"+"和<a href='"+AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context)+"'><u>隐私政策</u></a>"));
        //使协议链接可点击
        agreeCheck.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvPhone = (TextView)findViewById(Util.getResourceId("jzyx_phone_will_check_phone","id"));
        tvPhone.setText(Util.getText("jzyx_phone_will_check_phone")+"："+phoneNumber);//输入的手机号

        ImageButton back = (ImageButton)findViewById(Util.getResourceId("jzyx_window_back","id"));
        if(back != null){
            back.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Back always returns to PhoneInputActivity, with fromFlag set to this
                    // screen's name and the number passed back.
                    Intent intent = new Intent(PhoneRegActivity.this,PhoneInputActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag","PhoneRegActivity");
                    bundle.putString("phoneNumber",phoneNumber);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    PhoneRegActivity.this.finish();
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
                    // Cancellation is reported only when no user is logged in; the screen closes
                    // either way.
                    if(!JZUser.hasLogin()){
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL,Util.getText("jzyx_login_cancel"));
                    }
                    PhoneRegActivity.context.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }



        captchabButton = (Button) findViewById(Util.getResourceId("jzyx_phone_reg_btn_captcha", "id"));
        captchabButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                captchabButton.setEnabled(false);
                // Spaces are removed from the number for the SMS request, which uses the
                // registration send type; the button stays disabled until resetTimer runs.
                String phone = phoneNumber.replace(" ","");//刚才输入的手机号
                service.sendSmsCode(PhoneRegActivity.this,phone,JZYXSDK.SMS_CODE_SEND_TYPE_REGIST);
            }

            @Override
            public void onFastClick() {

            }
        });

        Button submitButton = (Button) findViewById(Util.getResourceId("jzyx_phone_reg_and_login_submit", "id"));

        final EditText captchaET = (EditText) findViewById(Util.getResourceId("jzyx_phone_reg_et_captcha", "id"));
        //密码
        final EditText pwdET = (EditText) findViewById(Util.getResourceId("jzyx_phone_reg_pwd_et","id"));

        //眼睛按钮设置密码显示隐藏功能
        ImageView passwordEyeImageView = (ImageView) findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        passwordShowOrHideen(passwordEyeImageView,pwdET);


        submitButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {

                // The checks run in order and stop at the first failure with a toast: blank
                // captcha, blank password, a length outside 6..32, a password equal to the
                // space-free number, the two PassWordUtil checks, and finally the agreement box.
                // Spaces are stripped first, so "ab c123" is checked as the 6-character "abc123".
                String captcha = captchaET.getText().toString().replace(" ", "");
                String pwd = pwdET.getText().toString().replace(" ", "");

                Util.hideSoftKeyboard(PhoneRegActivity.this);

                if (Util.isBlank(captcha)) {
                    Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                    return;
                }
                if (Util.isBlank(pwd)) {
                    Util.showToast(Util.getText("jzyx_pwd_blank"));
                    return;
                }

                // The length bounds are inclusive, so 6 and 32 characters pass and "abc12" (5)
                // fails.
                if(pwd.length()<6||pwd.length()>32){
                    Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                    return;

                }else{
                    // Compared with the space-stripped form of the stored number.
                    if(phoneNumber.replace(" ","").equals(pwd)){
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                        return;
                    }

                    //不能是连续字符
                    if(PassWordUtil.check_numl(pwd)==true){
                        Util.logD("连续字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                        return;
                    }
                    //不能是相同的字母或数字
                    if(PassWordUtil.same(pwd)==true){
                        Util.logD("相同字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                        return;
                    }
                }

                if(!agreeCheck.isChecked()){
                    Util.showToast(Util.getText("jzyx_agree_check_error_uncheck"));
                    return;
                }

                // 手机号注册
                Util.logD("register phone="+phoneNumber);

                // Registration sends the stored phoneNumber as received, with its spaces, along
                // with the space-free password and captcha.
                service.phoneRegist(PhoneRegActivity.this,phoneNumber,pwd,captcha);
            }

            @Override
            public void onFastClick() {

            }
        });

    }

    @Override
    public void onBackPressed(){

        super.onBackPressed();

        context.finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its ticks no longer update the button after the screen is
        // gone.
        if(countTimer != null){
            countTimer.cancel();
        }
        if(context == this){
            context = null;
        }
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
