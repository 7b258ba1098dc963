/*
 * Runs the phone-number SMS step, where the user enters a six-character code to either log in or
 * register without a password, depending on the "op" extra. onCreate reads the number and op,
 * builds the UI, and onStart sends the first SMS once. The resend button sends further codes. A
 * code is submitted when the field reaches six characters, or, in registration mode, when the
 * agreement box is ticked after a valid code was typed. startTimer and resetTimer run a countdown
 * on the resend button. The static context field holds the live instance for the listeners.
 */
package com.zensatra.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class PhoneVerifyLoginActivity extends BaseActivity {
    public String phoneNumber;

    public CountTimer countTimer;

    /**
     * Listeners call context.finish() and pass context to the service, so this must point at the
     * current instance. onDestroy clears it only if it still refers to this instance, so a newer
     * screen that has already replaced it is not wiped.
     */
    @SuppressLint("StaticFieldLeak")
    public static PhoneVerifyLoginActivity context;
    public String op;
    public Button captchabButton;
    public EditText captchaText;
    public JZLoginService service;
    /**
     * Set by the first onStart so that returning to the screen, which runs onStart again, does not
     * send another SMS. A newly created instance starts with false.
     */
    private boolean codeRequested;

    private void initUI() {
        ImageButton backbutton = (ImageButton) findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backbutton != null) {
            backbutton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk14010");
                    // With start type "onepass" the back button returns to PhoneInputActivity
                    // carrying the number. Any other start type goes to StartActivity through
                    // startBackActivity.
                    if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
                        Intent it = new Intent(PhoneVerifyLoginActivity.this, PhoneInputActivity.class);
                        Bundle b = new Bundle();
                        b.putString("phoneNumber", phoneNumber);
                        it.putExtras(b);
                        startActivity(it);
                        finish();
                    } else {
                        startBackActivity();
                    }
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        ImageButton closeButton = (ImageButton) findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeButton != null) {
            closeButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk14020");
                    // Cancellation is reported to the login result listener only while nobody is
                    // logged in, so closing after a successful login emits no cancel.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(
                                Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    }
                    context.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        TextView phoneTV = (TextView) findViewById(Util.getResourceId("jzyx_phone_will_check_phone", "id"));
        phoneTV.setText(Util.getText("jzyx_phone_send_title") + phoneNumber);

        captchabButton = (Button) findViewById(Util.getResourceId("jzyx_phone_login_captcha_btn", "id"));
        captchaText = findViewById(Util.getResourceId("verfy_code", "id"));

        LinearLayout loginLayout = findViewById(Util.getResourceId("phone_cap_login_layout", "id"));
        final CheckBox registerCheckBox = (CheckBox) findViewById(Util.getResourceId("jzyx_register_check", "id"));
        if (loginLayout != null) {
            // INVISIBLE hides the password-login entry when getHasPwd() is 0 but keeps its space
            // in the layout.
            if (JZYXSDK.getInstance().getHasPwd() == 0) {
                loginLayout.setVisibility(View.INVISIBLE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
        if (registerCheckBox != null) {
            registerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Registration only: ticking the box submits right away when a valid code is
                    // already present. This covers the case where the text watcher refused to
                    // submit because the box was unticked. Unlike the watcher, this path strips
                    // spaces before checking the length is 6.
                    if (isChecked && "reg".equals(op)) {
                        String captchaCode = captchaText.getText().toString().replace(" ", "");
                        if (captchaCode.length() == 6 && Util.isCaptchaCode(captchaCode)) {
                            service.phoneRegNotPwd(context, phoneNumber, captchaCode);
                        }
                    }
                }
            });
        }
        TextView gotoCommonLoginView = (TextView) findViewById(Util.getResourceId("jzyx_phone_goto_common",
                "id"));
        if (gotoCommonLoginView != null) {
            gotoCommonLoginView.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk14070");
                    Intent intent = new Intent(context, PhoneLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "PhoneVerifyLoginActivity");
                    bundle.putString("phoneNumber", phoneNumber);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    context.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        if (captchaText != null) {
            captchaText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String capTap = s.toString();
                    // Fires whenever the raw text, spaces included, is exactly six characters
                    // long. Deleting a character and retyping it submits again, and pasting seven
                    // characters submits nothing. Spaces are stripped only afterwards, so "12 345"
                    // passes this length test as "12345".
                    if (s.length() == 6) {
                        Util.hideKeyBoard(context, captchaText);
                        capTap = capTap.replace(" ", "");
                        if (!Util.isCaptchaCode(capTap)) {
                            Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                        } else {
                            if ("reg".equals(op)) {
                                // With no checkbox in the layout, registration proceeds without
                                // the agreement gate.
                                if (registerCheckBox != null) {
                                    if (!registerCheckBox.isChecked()) {
                                        Util.showToast(Util.getText("jzyx_agree_check_error_uncheck"));
                                        return;
                                    }
                                }
                                service.phoneRegNotPwd(context, phoneNumber, capTap);
                            } else {
                                service.phoneNewLogin(context, phoneNumber, capTap);
                            }
                        }
                    }
                }
            });
        }

        captchabButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Disabled at once so repeated taps cannot queue several SMS requests. resetTimer
                // is what enables it again.
                captchabButton.setEnabled(false);
                MarkHelper.getInstance().mark("sdk14040");
                // Spaces are stripped from the number here, whereas onStart sends phoneNumber as
                // stored.
                String tempUserName = phoneNumber.replace(" ", "");
                if ("reg".equals(op)) {
                    service.sendSmsCode(PhoneVerifyLoginActivity.this, tempUserName,
                            JZYXSDK.SMS_CODE_SEND_TYPE_REGIST);
                } else {
                    service.sendSmsCode(PhoneVerifyLoginActivity.this,
                            tempUserName, JZYXSDK.SMS_CODE_SEND_TYPE_LOGIN);
                }
            }

            @Override
            public void onFastClick() {

            }
        });
    }

    /**
     * Returns to StartActivity, passing the current number along, and closes this screen.
     */
    private void startBackActivity() {
        Intent intent = new Intent(this, StartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, and phoneNumber and op are filled before
        // initUI, which reads both.
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_captcha_login", "layout"),
                null);
        setContentView(view);

        context = this;
        Bundle bundle = getIntent().getExtras();
        // Without extras both fields stay null. Blank values become "" for the number and "login"
        // for op.
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            if (Util.isBlank(phoneNumber)) {
                phoneNumber = "";
            }
            op = bundle.getString("op");
            if (Util.isBlank(op)) {
                op = "login";
            }
        }
        MarkHelper.getInstance().mark("sdk14000");
        super.onCreate(savedInstanceState);
        this.service = new JZLoginService();
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (codeRequested) {
            return;
        }
        codeRequested = true;
        // The button stays disabled until resetTimer re-enables it.
        captchabButton.setEnabled(false);
        if ("reg".equals(op)) {
            service.sendSmsCode(this, phoneNumber, JZYXSDK.SMS_CODE_SEND_TYPE_REGIST);
        } else {
            service.sendSmsCode(this, phoneNumber, JZYXSDK.SMS_CODE_SEND_TYPE_LOGIN);
        }
    }

    @Override
    public void resetTimer() {
        // Stops any running countdown, then restores the button as an enabled, red "resend"
        // control.
        if (countTimer != null) {
            countTimer.cancel();
        }
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId(
                "jzyx_red", "color")));
        captchabButton.setText(Util.getText("jzyx_phone_captcha_resend"));
    }

    @Override
    public void startTimer(long leftTime) {
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId(
                "jzyx_red", "color")));
        // CountTimer reports the remaining milliseconds as a string in msg, shown as whole
        // seconds. For example, "59500" / 1000 = 59 gives "59s" because integer division
        // truncates. On TIME_FINISH the button is reset instead.
        countTimer = new CountTimer(leftTime, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult flag, String msg) {
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == flag) {
                    resetTimer();
                } else {
                    String smsString = Long.parseLong(msg) / 1000 + "s";
                    captchabButton.setText(smsString);
                }
            }
        });
        countTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops countdown callbacks from updating the button after the screen is gone.
        if (countTimer != null) {
            countTimer.cancel();
        }
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

}
