/*
 * Registers a new account with a user name and password. onCreate inflates the layout, reads which
 * screen opened this one from the fromFlag extra, creates the login service and then wires the
 * buttons in initUI. The back button uses that flag to pick the screen to return to. The close
 * button reports a cancelled login when nobody is signed in. The confirm button checks the input
 * locally before handing the account and password to JZLoginService.commonRegist, and the back and
 * phone buttons finish this activity after starting the next screen.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 普通用户注册
 */
public class CommonRegActivity extends BaseActivity {

    /**
     * Name of the screen that opened this one, read from the fromFlag extra; it stays null when
     * the intent has no extras, which the back button handles the same as a blank value.
     */
    public String flag;
    /**
     * Created in onCreate before initUI registers any listener, so the confirm handler always
     * finds it set.
     */
    public JZLoginService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is looked up by name through Util.getResourceId, and the view and extras are
        // set up before the base onCreate runs.
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_common_reg", "layout"), null );
        setContentView(view);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            flag = bundle.getString("fromFlag");
        }
        service = new JZLoginService();
        super.onCreate(savedInstanceState);
        // Records a tracking mark when the screen opens; the other sdk170xx marks below tag the
        // back, close and confirm actions.
        MarkHelper.getInstance().mark("sdk17000");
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
                    MarkHelper.getInstance().mark("sdk17010");
                    // Routes by origin: a blank flag or CommonLoginActivity returns to
                    // CommonLoginActivity. PhoneLoginActivity returns there with fromFlag set to
                    // CommonRegActivity. Any other value falls back to StartActivity.
                    if(Util.isBlank(flag)){ //异常情况
                        Intent mIntent= new Intent(CommonRegActivity.this, CommonLoginActivity.class);
                        startActivity(mIntent);
                    }else if("CommonLoginActivity".equals(flag)){
                        Intent mIntent= new Intent(CommonRegActivity.this, CommonLoginActivity.class);
                        startActivity(mIntent);
                    }else if("PhoneLoginActivity".equals(flag)){
                        Intent mIntent= new Intent(CommonRegActivity.this, PhoneLoginActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("fromFlag", "CommonRegActivity");
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                    }else{
                        Intent mIntent= new Intent(CommonRegActivity.this, StartActivity.class);
                        startActivity(mIntent);
                    }
                    // Finishing after startActivity leaves only the destination open instead of
                    // keeping this form underneath it.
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
                    MarkHelper.getInstance().mark("sdk17020");
                    // With no signed-in user, closing the window abandons login, so the SDK login
                    // listener gets the cancel result before the screen closes; a signed-in user
                    // gets no callback.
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



        Button phoneGoto = (Button) findViewById(Util.getResourceId("jzyx_phone_goto_phone", "id"));
        if(phoneGoto != null){
            phoneGoto.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Switches to phone-number entry, tagging the intent with CommonRegActivity as
                    // its origin, and finishes this screen.
                    Intent mIntent= new Intent(CommonRegActivity.this, PhoneInputActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("fromFlag", "CommonRegActivity");
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                    finish();
                }
                @Override
                public void onFastClick() {

                }
            });
        }

        /**注册协议*/
        final CheckBox checkBox = (CheckBox) findViewById(Util.getResourceId("jzyx_register_check", "id"));
        // The label is HTML with two links, to the protocol and privacy URLs from AppUtil; the
        // links only respond to taps because a LinkMovementMethod is set on the next line.
        checkBox.setText(Html.fromHtml("我已阅读并同意"+
                "<a color=\"#999999\"" +
                " href='" + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context) + "'>"
                + "<span >" + "用户协议" + "</span></a>"
                + "和" +
                "<a href='" + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context) + "'>"
                + "<u>" + "隐私政策" +"</u></a>"));
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        final EditText pwdEdit = (EditText) findViewById(Util.getResourceId("jzyx_common_reg_pwd", "id"));
        final EditText accountEdit = (EditText) findViewById(Util.getResourceId("jzyx_common_reg_account", "id"));
        ///密码可见性设置
        ImageView isVis = (ImageView) findViewById(Util.getResourceId("jzyx_password_is_visible", "id"));
        passwordShowOrHideen(isVis,pwdEdit);
        Button okBtn = (Button) findViewById(Util.getResourceId("jzyx_phone_next_setup", "id"));
        okBtn.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                Util.hideSoftKeyboard(CommonRegActivity.this);
                // Only plain space characters are stripped, so "ab cd ef" becomes "abcdef" (6
                // characters) and passes the length check; tabs and other whitespace are kept.
                String pwd = pwdEdit.getText().toString().replace(" ", "");
                String account = accountEdit.getText().toString().replace(" ", "");
                // Checks run in a fixed order and stop at the first failure, each showing one
                // toast: blank account, account length 6 to 20, then the password rules, and only
                // last the agreement box, so input errors appear before the agreement prompt.
                if(Util.isBlank(account)){ //帐号为空
                    Util.showToast(Util.getText("jzyx_account_blank"));
                }else if(account.length() < 6 || account.length() > 20){ //用户名的长度验证
                    Util.showToast(Util.getText("jzyx_account_len_invalid"));
                }else{
                    if(Util.isBlank(pwd)){ //密码为空验证
                        Util.showToast(Util.getText("jzyx_pwd_blank"));
                    }else if(pwd.length() < 6 || pwd.length() > 32){//密码长度在6-32之间验证
                        Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
                    }else if(account.equals(pwd)){ //帐号和密码相同
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                    }else if(PassWordUtil.check_numl(pwd)){ //判断密码是否是不是连续字符
                        Util.logD("连续字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    }else if(PassWordUtil.same(pwd)){
                        Util.logD("相同字符");
                        Util.showToast(Util.getText("jzyx_pwd_role_invalid"));
                    }else if(!checkBox.isChecked()){
                        Util.showToast(Util.getText("jzyx_common_reg_agree"));
                    }else{
                        ///确认按钮
                        MarkHelper.getInstance().mark("sdk17030");
                        // The service receives this activity and handles the outcome; nothing here
                        // clears the form or finishes the screen after the request.
                        service.commonRegist(CommonRegActivity.this, account, pwd);
                    }
                }
            }
            @Override
            public void onFastClick() {

            }
        });


    }
}
