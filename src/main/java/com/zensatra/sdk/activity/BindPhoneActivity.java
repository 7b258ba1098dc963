/*
 * Binds a phone number to the current user. The number is formatted while it is typed, a bind-type
 * SMS code is requested, and the number and code go to the login service. startTimer and
 * resetTimer override the base hooks to run a countdown on the captcha button, and onDestroy
 * cancels that countdown. Back, by button or key, opens the user centre screen, while close just
 * finishes.
 */
package com.zensatra.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

public class BindPhoneActivity extends BaseActivity {
    public JZLoginService service;
    public Button captchabButton;
    public CountTimer countTimer;

    @Override
    public void onBackPressed() {
        // The base onBackPressed does nothing, so finish is what actually closes the screen.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_bind_phone", "layout"), null);
        setContentView(layout);
        this.getIntent().getExtras();
        service = new JZLoginService();
        // The layout and service are set up before super.onCreate, which resizes the window;
        // initUI then looks up views in that layout.
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        ImageButton backbtn = (ImageButton) this.findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backbtn != null) {
            backbtn.setOnClickListener(new CustomClickListener() {

                @Override
                public void onFastClick() {
                }

                @Override
                public void onSingleClick() {
                    startBackActivity();
                }
            });
        }

        ImageButton closebtn = (ImageButton) this.findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closebtn != null) {
            closebtn.setOnClickListener(new CustomClickListener() {

                @Override
                public void onFastClick() {
                }

                @Override
                public void onSingleClick() {
                    finish();
                }
            });
        }

        final EditText phoneEdit = (EditText) this.findViewById(Util.getResourceId("jzyx_phone_input", "id"));

        // Inserts spaces after the 3rd and 7th digit while typing (format "xxx xxxx xxxx")
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works on the trimmed text and reacts only at lengths 4 and 9. Typing "1234"
                // becomes "123 4", and "123 45678" becomes "123 4567 8", which gives the "xxx xxxx
                // xxxx" shape. Each setText fires this listener again, but the new lengths 5 and
                // 10 match no branch, so it does not loop.
                String str = s.toString().trim();
                int len = str.length();
                if(len == 4){
                    String substring1 = str.substring(3);
                    if(" ".equals(substring1)){
                        String substring2 = str.substring(0,3);
                        phoneEdit.setText(substring2);
                        phoneEdit.setSelection(substring2.length());
                    }else{
                        String text = str.substring(0, 3) + " " + str.substring(3);
                        phoneEdit.setText(text);
                        phoneEdit.setSelection(text.length());
                    }
                }else if(len == 9){
                    String substring1 = str.substring(8);
                    if(" ".equals(substring1)){
                        String substring2 = str.substring(0,8);
                        phoneEdit.setText(substring2);
                        phoneEdit.setSelection(substring2.length());
                    }else{
                        String text = str.substring(0, 8) + " " + str.substring(8);
                        phoneEdit.setText(text);
                        phoneEdit.setSelection(text.length());
                    }
                }else if(len < 3){
                    // Below three characters it only moves the cursor to the end.
                    phoneEdit.setSelection(str.length());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        captchabButton = (Button) this.findViewById(Util.getResourceId("jzyx_phone_bind_btn_captcha", "id"));
        captchabButton.setOnClickListener(new CustomClickListener() {

            @Override
            public void onFastClick() {
            }

            @Override
            public void onSingleClick() {
                captchabButton.setEnabled(true);
                // Spaces added by the formatter are removed before validation, so "123 4567 8901"
                // is checked as eleven digits.
                String phoneStr = phoneEdit.getText().toString().replace(" ", "");

                if (Util.isBlank(phoneStr)) {
                    Util.showToast(Util.getText("jzyx_phone_error_blank"));
                } else if (!Util.isValidPhone(phoneStr)) {
                    Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                } else {
                    // This click does not start the countdown itself; the countdown runs only
                    // through startTimer.
                    service.sendSmsCode(BindPhoneActivity.this, phoneStr, JZYXSDK.SMS_CODE_SEND_TYPE_BIND);
                }
            }
        });

        final EditText captchaEdit = (EditText) this.findViewById(Util.getResourceId("jzyx_bind_phone_captcha_et", "id"));
        Button Nextbtn = (Button) this.findViewById(Util.getResourceId("jzyx_bind_phone_submit", "id"));
        Nextbtn.setOnClickListener(new CustomClickListener() {

            @Override
            public void onFastClick() {
            }

            @Override
            public void onSingleClick() {
                String phoneStr = phoneEdit.getText().toString().replace(" ", "");

                String captchaStr = captchaEdit.getText().toString().replace(" ", "");
                Util.hideSoftKeyboard(BindPhoneActivity.this);
                // Checks run in order (blank phone, invalid phone, blank code), and only the first
                // failure is shown.
                if (Util.isBlank(phoneStr)) {
                    Util.showToast(Util.getText("jzyx_phone_error_blank"));
                } else if (!Util.isValidPhone(phoneStr)) {
                    Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                } else if (Util.isBlank(captchaStr)) {
                    Util.showToast(Util.getText("jzyx_captcha_error_blank"));
                } else {
                    service.commonAccountBindPhone(BindPhoneActivity.this, JZUser.getUserId(), phoneStr, captchaStr);
                }
            }
        });
    }

    /**
     * Shared by the back button and the back key; it finishes so this screen does not stay beneath
     * the user centre.
     */
    private void startBackActivity() {
        Intent intent = new Intent(BindPhoneActivity.this, UserCenterInfoActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void startTimer(final long millisInFuture) {
        // Disables the button and darkens its text, then counts down from millisInFuture in steps
        // of Util.countDownInterval.
        captchabButton.setEnabled(false);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_black", "color")));
        countTimer = new CountTimer(millisInFuture, Util.countDownInterval, new RequestListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(RequestResult rst, String data) {
                // On finish, resetTimer restores the button. On each tick, data carries the
                // remaining milliseconds, shown as whole seconds, so "59500" becomes "59s".
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == rst) {
                    resetTimer();
                } else {
                    captchabButton.setText(Long.parseLong(data) / 1000 + "s");
                }
            }
        });
        countTimer.start();
    }

    @Override
    public void resetTimer() {
        // The cancel is skipped when countTimer is null, so this also works before any countdown
        // exists. It then always re-enables the button, greys its text and restores the get-code
        // label.
        if (this.countTimer != null) {
            countTimer.cancel();
        }
        captchabButton.setEnabled(true);
        captchabButton.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util.getResourceId("jzyx_new_gray", "color")));
        captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
    }

    @Override
    public void onDestroy() {
        // Cancels a running countdown so its ticks stop updating the button once the screen is
        // destroyed.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the user centre and finishes this screen before the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startBackActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
