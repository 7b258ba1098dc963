/*
 * Changes the logged-in user's password. onCreate picks a layout: accounts whose stored login type
 * is "wx" or "qq", or any account when getHasPwd() is 0, get the layout without an old-password
 * field. Other accounts get the old/new-password layout. initUI attaches a submit listener to each
 * button it finds. Both listeners strip spaces, apply the same ordered rules, show one toast for
 * the first failed rule, and only then call JZLoginService: modifyPassword with the old and new
 * passwords, or modifyPasswordNotPwd with the new one only.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

public class ResetPwdActivity extends BaseActivity {
    public JZLoginService service;
    public String loginCodeType;

    private void initUI() {
        ImageButton backButton = (ImageButton) findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backButton != null) {
            backButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Back returns to UserCenterInfoActivity and closes this screen.
                    Intent intent = new Intent(ResetPwdActivity.this, UserCenterInfoActivity.class);
                    startActivity(intent);
                    finish();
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
                    ResetPwdActivity.this.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        final EditText oldPwd = findViewById(Util.getResourceId("jzyx_reset_pwd_old_id", "id"));
        final EditText newPwd = findViewById(Util.getResourceId("jzyx_reset_pwd_new_id", "id"));
        ImageView imageView = findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        ImageView oldIv = findViewById(Util.getResourceId("jzyx_old_password_is_visible", "id"));
        passwordShowOrHideen(imageView,newPwd);
        passwordShowOrHideen(oldIv,oldPwd);
        Button btSubmit = (Button) findViewById(Util.getResourceId("jzyx_reset_pwd_submit", "id"));
        if (btSubmit != null) {
            btSubmit.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Util.hideSoftKeyboard(ResetPwdActivity.this);
                    String oldPwdStr = oldPwd.getText().toString();
                    String newPwdStr = newPwd.getText().toString();
                    // Spaces are removed before any check, so "ab c123" is validated as "abc123",
                    // six characters, and passes the length rule.
                    oldPwdStr = oldPwdStr.replace(" ", "");
                    newPwdStr = newPwdStr.replace(" ", "");
                    String accountName = JZUser.getLoginCode();
                    if (Util.isBlank(oldPwdStr)) {
                        Util.showToast(Util.getText("jzyx_reset_pwd_old_error_blank"));
                    } else if (Util.isBlank(newPwdStr)) {
                        Util.showToast(Util.getText("jzyx_reset_pwd_new_error_blank"));
                    } else if ((newPwdStr.length() < 6) || (newPwdStr.length() > 32)) {
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                    } else if (accountName.equals(newPwdStr)) {
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                    } else if (PassWordUtil.check_numl(newPwdStr)) {
                        Util.logD("连续字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    } else if (PassWordUtil.same(newPwdStr)) {
                        Util.logD("相同字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    } else if (newPwdStr.equals(oldPwdStr)) {
                        Util.showToast(Util.getText("jzyx_reset_pwd_error_no_change"));
                    } else {
                        // The request uses the user id, while the login code is used only in the
                        // account-equals-password check.
                        service.modifyPassword(ResetPwdActivity.this, JZUser.getUserId(), oldPwdStr, newPwdStr);
                    }
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        // The path without an old password applies the same rules, minus the blank-old and
        // unchanged checks.
        final EditText newSnsPwd = findViewById(Util.getResourceId("jzyx_reset_pwd_new_sns", "id"));
        ImageView newSnsPassIv = findViewById(Util.getResourceId("jzyx_password_is_visible_f", "id"));
        passwordShowOrHideen(newSnsPassIv,newSnsPwd);
        Button btSnsSubmit = (Button) findViewById(Util.getResourceId("jzyx_reset_pwd_sns_submit", "id"));
        if (btSnsSubmit != null) {
            btSnsSubmit.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Util.hideSoftKeyboard(ResetPwdActivity.this);
                    String newPwdStr = newSnsPwd.getText().toString();
                    newPwdStr = newPwdStr.replace(" ", "");
                    String accountName = JZUser.getLoginCode();
                    if (Util.isBlank(newPwdStr)) {
                        Util.showToast(Util.getText("jzyx_reset_pwd_new_error_blank"));
                    } else if ((newPwdStr.length() < 6) || (newPwdStr.length() > 32)) {
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                    } else if (accountName.equals(newPwdStr)) {
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                    } else if (PassWordUtil.check_numl(newPwdStr)) {
                        Util.logD("连续字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    } else if (PassWordUtil.same(newPwdStr)) {
                        Util.logD("相同字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    } else {
                        service.modifyPasswordNotPwd(ResetPwdActivity.this, JZUser.getUserId(), newPwdStr);
                    }
                }

                @Override
                public void onFastClick() {

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view;
        // The login type is looked up in the local account store by the current login code.
        JZAccountStore store = new JZAccountStore(this);
        loginCodeType = store.getLoginType(JZUser.getLoginCode());
        // wx or qq accounts always get the layout without an old-password field. Other accounts
        // get it only when getHasPwd() is 0.
        if ("wx".equals(loginCodeType) || "qq".equals(loginCodeType)) {
            view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_reset_pwd_sns", "layout"), null);
        } else {
            if (JZYXSDK.getInstance().getHasPwd() == 0) {
                view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_reset_pwd_sns", "layout"), null);
            } else {
                view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_reset_pwd", "layout"), null);
            }
        }
        setContentView(view);
        // The service is created before initUI, because the submit listeners call it. The screen
        // mark is recorded once setup is done.
        super.onCreate(savedInstanceState);
        this.service = new JZLoginService();
        initUI();
        MarkHelper.getInstance().mark("sdk41000");
    }

}
