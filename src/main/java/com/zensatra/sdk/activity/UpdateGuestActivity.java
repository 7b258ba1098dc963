/*
 * Collects a phone number to bind a guest account and passes it to
 * JZLoginService.guestAccountCheck together with the bind flag from the intent. onCreate reads
 * loginCode and bindFlag from the extras. A bindFlag of "jzyxsdk" marks an SDK-interface entry,
 * and that hides the back button. A prefilled loginCode is shown in 3-4-4 groups, a TextWatcher
 * keeps typed input in the same grouping, and the spaces are stripped again before validation. The
 * consent checkbox carries the protocol and privacy links and must be ticked before the number is
 * submitted.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 绑定联运账号
 */

public class UpdateGuestActivity extends BaseActivity {
    public JZLoginService service;
    public String loginCode = "";
    public String bindFlag = "";

    public boolean isSDKInterface = false;


    private void initUI() {
        ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        // SDK-interface entries hide the back button, so the user can only close the screen.
        if (isSDKInterface) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        if (backBtn != null) {
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    //事件id（18010）当点击「jzyx_window_back」/外层布局「jzyx_window_back」弹出页面返回按钮，系统弹出该id
                    MarkHelper.getInstance().mark("sdk18010");
                    Intent intent = new Intent();
                    intent.setClass(UpdateGuestActivity.this, UserCenterActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        ImageButton closeBtn = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    //事件id（18020）当点击「jzyx_window_close」/外层布局「jzyx_page_content_view」弹出页面关闭按钮，系统弹出该id；
                    MarkHelper.getInstance().mark("sdk18020");
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        //用户协议
        final CheckBox checkBox = findViewById(Util.getResourceId("jzyx_register_check", "id"));
        if (checkBox != null) {
            // The label is HTML with two links whose targets come from AppUtil; LinkMovementMethod
            // makes them open on tap.
            checkBox.setText(
                    Html.fromHtml("我已阅读并同意<a color=\"#999999\" href='" + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context) + "'>" +
                            "<span >用户协议</span></a>和" +
                            "<a href='" + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context) + "'><u>隐私政策</u></a>")
            );

            //设置可点击Html链接
            checkBox.setMovementMethod(LinkMovementMethod.getInstance());

        }
        Button bindBtn = findViewById(Util.getResourceId("jzyx_update_guest_next_setup", "id"));

        final EditText inputText = this.findViewById(Util.getResourceId("jzyx_update_guest_input_text", "id"));
        //这里传来的是已经登陆后，且是从游客类型进行判断的,所以loginCode上面接口也是经过判断的
        String groupedCode = loginCode;
        // Inserts a space before index 3 and before index 7, so an 11-digit code "13812345678"
        // becomes "138 1234 5678", 13 characters long.
        if (Util.isNotBlank(loginCode)) {
            int length = loginCode.length();
            StringBuilder sb = new StringBuilder();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (i == 3) {
                        sb.append(' ').append(loginCode, i, i + 1);
                    } else if (i == 7) {
                        sb.append(' ').append(loginCode, i, i + 1);
                    } else {
                        sb.append(loginCode, i, i + 1);
                    }
                }
                groupedCode = sb.toString();
                // The grouped text is set before the watcher is attached, so the watcher does not
                // reformat it here.
                inputText.setText(groupedCode);
            }
        }
        inputText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString().trim();
                int len = str.length();

                // When the trimmed text reaches 4 characters a space goes after the third, so
                // "1381" becomes "138 1". The setText call runs this watcher again with length 5,
                // which matches no branch, so it does not loop.
                if (len == 4) {
                    String newStr;
                    if (str.substring(3).equals(" ")) {
                        newStr = str.substring(0, 3);
                    } else {
                        newStr = str.substring(0, 3) + " " + str.substring(3);
                    }
                    inputText.setText(newStr);
                    inputText.setSelection(newStr.length());
                } else if (len == 9) {
                    String newStr;
                    if (str.substring(8).equals(" ")) {
                        newStr = str.substring(0, 8);
                    } else {
                        newStr = str.substring(0, 8) + " " + str.substring(8);
                    }
                    inputText.setText(newStr);
                    inputText.setSelection(newStr.length());

                } else if (len < 3) {
                    inputText.setSelection(str.length());
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // 13 characters is a full grouped number (11 digits plus 2 spaces), so the
                // keyboard is hidden once input is complete.
                if (s.length() == 13) {
                    Util.hideKeyBoard(UpdateGuestActivity.this, inputText);
                }

            }
        });

        // Sets the grouped code again with the watcher attached, so a full-length code keeps its
        // spaces and closes the keyboard.
        if (Util.isNotBlank(loginCode)) {
            inputText.setText(groupedCode);
        }
        if (bindBtn != null) {
            bindBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Spaces from the grouping are removed before checking. The checks run in
                    // order (blank, invalid number, terms not accepted), and each failure shows a
                    // toast and returns before the mark and the service call.
                    String phone = inputText.getText().toString().replace(" ", "");
                    //关闭键盘
                    Util.hideSoftKeyboard(UpdateGuestActivity.this);
                    if (Util.isBlank(phone)) {
                        Util.showToast(Util.getText("jzyx_phone_error_blank"));
                        return;
                    }
                    if (!Util.isValidPhone(phone)) {
                        Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                        return;
                    }
                    if (!checkBox.isChecked()) {
                        Util.showToast(Util.getText("jzyx_common_reg_agree"));
                        return;
                    }
                    //点击进入下一页面事件id（18030）当内容输入完毕后，点击「jzyx_update_guest_next_setup」/外层布局「jzyx_update _guest_phone」
                    // 弹出页面下一步设置按钮，系统弹出该id；
                    MarkHelper.getInstance().mark("sdk18030");
                    // The service gets this activity, the digits-only number and the bindFlag
                    // received in the intent.
                    service.guestAccountCheck(UpdateGuestActivity.this, phone, bindFlag);

                }

                @Override
                public void onFastClick() {

                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_update_guest", "layout"), null));
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // A missing key makes getString return null, replacing the "" default.
            loginCode = extras.getString("loginCode");
            bindFlag = extras.getString("bindFlag");
            if ("jzyxsdk".equals(bindFlag)) {
                isSDKInterface = true;
            }
        }
        super.onCreate(savedInstanceState);
        service = new JZLoginService();
        //事件id（18000）当打开本页面弹出页面，系统直接弹出该id；
        MarkHelper.getInstance().mark("sdk18000");
        // initUI runs last because it reads loginCode and isSDKInterface set above.
        initUI();

    }


}
