/*
 * Collects a mobile number and starts the phone login flow, in one of two modes chosen by the
 * SDK's start type. In "onepass" mode it loads the phone-only layout, initialises OnePassHelper
 * and shows an agreement checkbox with links. On Next it requests a OnePass token, and the
 * callbacks pass the result to JZLoginService.onePass or fall back to phoneAccountCheck. In the
 * other mode Next calls phoneAccountCheck directly. The input inserts spaces after the third and
 * seventh digits as the user types, and every submit path strips them again; back, close and the
 * switch link route to other screens using the fromFlag extra.
 */
package com.zensatra.sdk.activity;

import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.geetest.onepassv2.OnePassHelper;
import com.geetest.onepassv2.listener.OnePassListener;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名： PhoneInputActivity
 * 功能描述：手机号输入页面
 */
public class PhoneInputActivity extends BaseActivity {

    /**
     * Shown while startGetToken waits for a OnePass token; both OnePass callbacks dismiss it.
     */
    public ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        View layoutMain;

        // Layout choice and OnePass set-up depend on the start type and happen before
        // setContentView, so initUI finds the views of whichever layout was inflated.
        if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
            MarkHelper.getInstance().mark("sdk13000");
            layoutMain = this.getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_only_login", "layout"), null);

            OnePassHelper.with().init(this,JZYXSDK.getInstance().getOnePassAppId(),2000)
                    .openDebug(true);
            // Must run before any token request, since startGetToken hands onePassListener to
            // getToken.
            initGop();
        } else {
            layoutMain = this.getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_phone_input", "layout"), null);
        }

        setContentView(layoutMain);

        // fromFlag decides where back goes; a blank phoneNumber is normalised to empty so initUI
        // skips the prefill.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flag = extras.getString("fromFlag");
            phoneNumber = extras.getString("phoneNumber");
            if (Util.isBlank(phoneNumber)) {
                phoneNumber = "";
            }
        }
        // super.onCreate runs after the content view and extras are set, then initUI binds the
        // views; service is created last, and it is used only from click and OnePass callbacks.
        super.onCreate(savedInstanceState);
        initUI();
        service = new JZLoginService();
    }

    /**
     * Built in initGop only in onepass mode, and null otherwise.
     */
    public OnePassListener onePassListener;

    /**
     * Notes:初始化一键登录取号回调
     */
    private void initGop() {
        onePassListener = new OnePassListener() {
            @Override
            public void onTokenSuccess(JSONObject jsonObject) {
                // Token obtained: the dialog is hidden and process_id and accesscode from the JSON
                // go to onePass together with the typed number; a missing key throws
                // JSONException, which is only printed, so no login step follows.
                PhoneInputActivity.this.progressDialog.dismiss();
                try {
                    service.onePass(PhoneInputActivity.this, jsonObject.getString("process_id"), jsonObject.getString("accesscode"),phoneNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFail(JSONObject jsonObject) {
                // Token failed: if the agreement checkbox exists and is unchecked, only a toast
                // asks the user to agree; otherwise the number goes through the ordinary
                // phoneAccountCheck.
                PhoneInputActivity.this.progressDialog.dismiss();
                if ("onepass".equals(JZYXSDK.getInstance().getStartType()) && !(checkBox == null) && !checkBox.isChecked()) {
                    MarkHelper.getInstance().mark("sdk13052");
                    Util.showToast(Util.getText("jzyx_common_reg_agree"));
                }else {
                    MarkHelper.getInstance().mark("sdk13062");
                    service.phoneAccountCheck(PhoneInputActivity.this,phoneNumber);
                }
            }
        };
    }

    /**
     * Name of the screen that opened this one; only the back button reads it.
     */
    public String flag;
    /**
     * Digits without spaces; taken from the extra, then overwritten by startGetToken with the
     * cleaned input before the token request, which the OnePass callbacks then use.
     */
    public String phoneNumber;
    public JZLoginService service;
    /**
     * Looked up in initUI; in onepass mode, submit and token failure are both blocked while it
     * exists and is unchecked.
     */
    public CheckBox checkBox;
    /**
     * Notes:初始化界面
     */
    private void initUI() {

        TextView title = (TextView) this.findViewById(Util.getResourceId("jzyx_sdk_title", "id"));
        if (title != null) title.getPaint().setFakeBoldText(true);

        final ImageButton iBtnBack = (ImageButton) this.findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (iBtnBack != null) {
            iBtnBack.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    // Back returns to CommonRegActivity, tagged with this screen as fromFlag, only
                    // when fromFlag names that screen; a blank or any other flag goes to
                    // StartActivity.
                    MarkHelper.getInstance().mark("sdk13010");
                    if (Util.isBlank(flag)) {
                        Intent intent = new Intent(PhoneInputActivity.this, StartActivity.class);
                        startActivity(intent);
                        PhoneInputActivity.this.finish();
                    } else {
                        if ("CommonRegActivity".equals(flag)) {
                            Intent intent = new Intent(PhoneInputActivity.this, CommonRegActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("fromFlag", "PhoneInputActivity");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            PhoneInputActivity.this.finish();
                        } else {
                            Intent intent = new Intent(PhoneInputActivity.this, StartActivity.class);
                            startActivity(intent);
                            PhoneInputActivity.this.finish();
                        }
                    }
                }
            });
        }
        ImageButton iBtnClose = (ImageButton) this.findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (iBtnClose != null) {
            iBtnClose.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    MarkHelper.getInstance().mark("sdk13020");
                    // Close reports a login cancel only when no user is logged in, and finishes
                    // either way.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    }
                    PhoneInputActivity.this.finish();
                }
            });
        }

        TextView phoneLogin = (TextView) this.findViewById(Util.getResourceId("jzyx_phone_goto_common", "id"));
        if (phoneLogin != null) {
            phoneLogin.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    // Switches to CommonLoginActivity with this screen as fromFlag and finishes,
                    // so this screen is not left on the back stack.
                    Intent intent = new Intent(PhoneInputActivity.this, CommonLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "PhoneInputActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PhoneInputActivity.this.finish();
                }
            });
        }

        final EditText phoneInput = (EditText) this.findViewById(Util.getResourceId("jzyx_phone_input", "id"));

        // Prefill puts a space before index 3 and index 7, e.g. 12345678901 becomes "123 4567
        // 8901", the same 13-character shape the watcher builds while typing.
        if (Util.isNotBlank(phoneNumber)) {
            int len = phoneNumber.length();
            StringBuilder sb = new StringBuilder();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (i == 3) {
                        sb.append(' ').append(phoneNumber, i, i + 1);
                    } else if (i == 7) {
                        sb.append(' ').append(phoneNumber, i, i + 1);
                    } else {
                        sb.append(phoneNumber, i, i + 1);
                    }
                }
                phoneInput.setText(sb.toString());
            }
        }

        checkBox = this.findViewById(Util.getResourceId("jzyx_register_check","id"));
        if ("onepass".equals(JZYXSDK.getInstance().getStartType())){
            // The agreement label is HTML built from the SDK's protocol and privacy URLs;
            // LinkMovementMethod makes those links tappable inside the checkbox text.
            String str = "我已阅读并同意<a color=\"#999999\" href='" + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context) + "'><span >用户协议</span></a>和<a href='" + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context) + "'><u>隐私政策</u></a>";
            checkBox.setText(Html.fromHtml(str));
            checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // 手机号输入满11位（含两个空格）时收起键盘
        phoneInput.addTextChangedListener(new TextWatcher() {
            // 13 characters means 11 digits plus two spaces, so the keyboard hides once a full
            // number is typed.
            public void afterTextChanged(Editable s) {
                int len = s.length();
                if (len == 13) {
                    MarkHelper.getInstance().mark("sdk13040");
                    Util.hideKeyBoard(PhoneInputActivity.this, phoneInput);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Spacing is applied to the trimmed text at lengths 4 and 9 by inserting a space
                // before the last character, e.g. "1234" becomes "123 4" and "123 45678" becomes
                // "123 4567 8". setText fires this watcher again, but the new length is 5 or 10,
                // so the rewrite does not repeat; setSelection keeps the cursor at the end.
                String str = s.toString().trim();
                int len = str.length();
                if (len == 4) {
                    if (" ".equals(str.substring(3))) {
                        str = str.substring(0, 3);
                    } else {
                        str = str.substring(0, 3) + " " + str.substring(3);
                    }
                    phoneInput.setText(str);
                    phoneInput.setSelection(str.length());
                } else if (len == 9) {
                    if (" ".equals(str.substring(8))) {
                        str = str.substring(0, 8);
                    } else {
                        str = str.substring(0, 8) + " " + str.substring(8);
                    }
                    phoneInput.setText(str);
                    phoneInput.setSelection(str.length());
                } else {
                    if (len < 3) {
                        phoneInput.setSelection(str.length());
                    }
                }
            }
        });

        // 手机号下一步
        Button btnNexStep = (Button) this.findViewById(Util.getResourceId("jzyx_phone_next_setup", "id"));
        btnNexStep.setOnClickListener(new CustomClickListener() {

            @Override
            public void onSingleClick() {
                // Spaces are stripped before validation so the service receives bare digits; the
                // checks run in order: blank, invalid, then the onepass agreement.
                String phoneNumber = phoneInput.getText().toString().replace(" ", "");
                Util.hideKeyBoard(PhoneInputActivity.this, phoneInput);
                if (Util.isBlank(phoneNumber)) {
                    Util.showToast(Util.getText("jzyx_phone_error_blank"));
                } else if (!Util.isValidPhone(phoneNumber)) {
                    Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                } else if ("onepass".equals(JZYXSDK.getInstance().getStartType()) && !(checkBox == null) && !checkBox.isChecked()) {
                    MarkHelper.getInstance().mark("sdk13052");
                    Util.showToast(Util.getText("jzyx_common_reg_agree"));
                } else {
                    // onepass mode tries a token first; otherwise the number goes straight to
                    // phoneAccountCheck.
                    if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
                        MarkHelper.getInstance().mark("sdk13060");
                        startGetToken();
                    } else {
                        service.phoneAccountCheck(PhoneInputActivity.this, phoneNumber);
                    }
                }
            }

            @Override
            public void onFastClick() {

            }
        });
    }

    private void startGetToken() {
        // Re-reads and cleans the input into the phoneNumber field; an invalid number makes this
        // method do nothing.
        if (Util.isValidPhone(phoneNumber = ((EditText) PhoneInputActivity.this
                .findViewById(Util.getResourceId("jzyx_phone_input", "id"))).getText().toString().trim().replace(" ", ""))){
        // When Util.haveIntent is false, OnePass is skipped and phoneAccountCheck is used;
        // otherwise a cancelable dialog is shown and the token request's result arrives through
        // onePassListener.
        if (!Util.haveIntent(PhoneInputActivity.this)){
            service.phoneAccountCheck(PhoneInputActivity.this,phoneNumber);
        }else {
            progressDialog = ProgressDialog.show(PhoneInputActivity.this, null, "验证加载中", true, true);
            OnePassHelper.with().getToken(phoneNumber,onePassListener);
        }}
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called in both modes, after super.onDestroy.
        OnePassHelper.with().cancel();
    }
}
