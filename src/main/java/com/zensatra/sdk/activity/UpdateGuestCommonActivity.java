/*
 * Lets a guest bind to an ordinary account named by the passed loginCode by entering a password,
 * which is checked locally when submit is tapped. onCreate reads loginCode and the bindFlag extra.
 * After super.onCreate it takes the certification setting from JZYXSDK, which decides whether the
 * submit button is relabelled as a next step, so initUI must run after these fields are set. The
 * back button returns to UpdateGuestActivity with the same loginCode and, for SDK-interface
 * entries, bindFlag "jzyxsdk", so that screen rebuilds the same state.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 普通账号绑定
 */

public class UpdateGuestCommonActivity extends BaseActivity {
    public JZLoginService service;
    public String certification = "on";
    public boolean isSDKInterface = false;
    //传来loginCode数据
    public String loginCode = "";

    private void initUI() {
        ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backBtn != null) {
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent intent = new Intent();
                    intent.setClass(UpdateGuestCommonActivity.this, UpdateGuestActivity.class);
                    Bundle bundle = new Bundle();
                    // The extras are rebuilt so UpdateGuestActivity can show the same code again
                    // and keep its back button hidden for SDK-interface entries.
                    if (isSDKInterface) {
                        bundle.putString("bindFlag", "jzyxsdk");
                    }
                    bundle.putString("fromFlag", "UpdateGuestCommonActivity");
                    bundle.putString("loginCode", loginCode);
                    intent.putExtras(bundle);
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
                    // Close only finishes this screen; unlike back it opens no other page.
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        TextView codeText = findViewById(Util.getResourceId("jzyx_bind_will_check_common", "id"));
        // Shows the account being bound after the localized label and a full-width colon.
        codeText.setText(Util.getText("jzyx_bind_will_check_common") + "：" + loginCode);

        final EditText passwordInput = findViewById(Util.getResourceId("jzyx_update_common_pwd", "id"));
        ImageView pwdImg = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        passwordShowOrHideen(pwdImg, passwordInput);
        final Button submit = findViewById(Util.getResourceId("jzyx_guest_bind_woobest_submit", "id"));
        // With certification "on" the button reads as a next step instead of keeping its layout
        // text.
        if ("on".equals(certification)) {
            submit.setText(Util.getText("jzyx_next_setup"));
        }
        submit.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                //关闭键盘
                Util.hideSoftKeyboard(UpdateGuestCommonActivity.this);
                // Spaces are removed from both values before checking. The checks run in a fixed
                // order: blank account, blank password, password under 6 characters, password
                // equal to account, consecutive characters, repeated characters, account under 6
                // characters. The first failure shows its toast and returns. For example, password
                // "abc12" stops at the length check even if the account is also short.
                String psw = passwordInput.getText().toString().replace(" ", "");
                String account = loginCode.replace(" ", "");
                //空
                if (Util.isBlank(account)) {
                    Util.showToast(Util.getText("jzyx_common_reg_error_blank"));
                    return;
                }
                //密码为空
                if (Util.isBlank(psw)) {
                    Util.showToast(Util.getText("jzyx_common_reg_pwd_blank"));
                    return;
                }
                //密码小于6位
                if (psw.length() < 6) {
                    Util.showToast(Util.getText("jzyx_common_reg_pwd_tips"));
                    return;
                }
                //账号与密码相同
                if (account.equals(psw)) {
                    Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                    return;
                }

                //连续
                if (PassWordUtil.check_numl(psw)) {
                    Util.logD("连续字符");
                    Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    return;
                }

                //相同
                if (PassWordUtil.same(psw)) {
                    Util.logD("相同字符");
                    Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    return;
                }

                //账号小于6位
                if (account.length() < 6) {
                    Util.showToast(Util.getText("jzyx_common_reg_account_tips"));
                    return;
                }

            }

            @Override
            public void onFastClick() {
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_update_guest_common", "layout"), null));

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if ("jzyxsdk".equals(extras.getString("bindFlag"))) {
                isSDKInterface = true;
            }
            loginCode = extras.getString("loginCode");
        }
        super.onCreate(savedInstanceState);

        // Read after super.onCreate and before initUI, which uses it to set the submit label.
        certification = JZYXSDK.getInstance().getCertification();
        service = new JZLoginService();

        initUI();

    }
}
