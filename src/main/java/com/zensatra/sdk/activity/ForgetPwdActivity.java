/*
 * First step of password recovery: it asks for the account name and, after a local check, hands it
 * to JZLoginService.fogetCheckAccount. onCreate sets the layout and creates the service before
 * initUI wires the back, close and next buttons. Back always returns to CommonLoginActivity, and
 * close reports a cancelled login to the SDK listener when no user is signed in.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

/**
 * 忘记密码帐号
 */
public class ForgetPwdActivity  extends  BaseActivity{
    /**
     * Set in onCreate before initUI registers the listeners, so the next-step handler always finds
     * it set.
     */
    public JZLoginService service;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_forget_pwd", "layout"), null );
        setContentView(view);

        service = new JZLoginService ( ) ;
        super.onCreate(savedInstanceState);
        initUI();

    }


    /**
     * 获取UI
     */
    private void initUI() {
        ImageButton backBtn = (ImageButton) findViewById(Util
                .getResourceId("jzyx_window_back", "id"));
        if(backBtn != null){
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Back ignores where the user came from, always opens the account login screen
                    // and finishes this one.
                    Intent mIntent= new Intent(ForgetPwdActivity.this, CommonLoginActivity.class);
                    startActivity(mIntent);
                    finish();
                }
                @Override
                public void onFastClick() {

                }
            });
        }

        ImageButton closeImage = (ImageButton) findViewById(Util
                .getResourceId("jzyx_window_close", "id"));
        if(closeImage != null){
            closeImage.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // With no signed-in user, closing counts as abandoning login, so the cancel
                    // result goes to the SDK listener before the screen closes.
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

        Button nextStep = (Button) findViewById(Util.getResourceId("jzyx_phone_next_setup", "id"));
        final EditText accountText = (EditText) findViewById(Util.getResourceId("jzyx_forget_account_input_text", "id"));
        if(nextStep != null){
            nextStep.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Unlike the registration and reset screens, spaces are not stripped here, so
                    // the length check counts them: " abc12" has length 6 and passes.
                    String account = accountText.getText().toString();
                    Util.hideSoftKeyboard (ForgetPwdActivity.this);
                    if(Util.isBlank(account)){
                        Util.showToast(Util.getText("jzyx_account_blank"));
                    }else if(account.length() < 6 ||account.length() > 50 ){
                        Util.showToast(Util.getText("jzyx_login_and_fgt_account_len"));
                    }else{
                        // For a valid account the service takes over; this activity stays open and
                        // does not move on by itself.
                        service.fogetCheckAccount(ForgetPwdActivity.this,account);
                    }
                }
                @Override
                public void onFastClick() {

                }
            });
        }

    }

}
