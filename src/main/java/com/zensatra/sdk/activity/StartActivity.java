/*
 * Shows the SDK's login chooser as a dialog-sized window and sends the user on to one of several
 * login paths. onCreate picks a layout from the configured start type, reads the caller's extras
 * into flag and phoneNumber, sizes the window from the screen metrics, and then calls initUI,
 * which wires listeners only to the controls that the inflated layout actually contains. Most
 * buttons either start another login activity and finish, or hand off to JZLoginService for guest,
 * phone-check, QQ or one-tap login. The QQ path is split across calls: qqLogin installs
 * loginListener and starts the QQ SDK login, and onActivityResult feeds the result back through
 * that listener before fetching the profile. The one-tap path goes through checkReadPermission; if
 * the permission is missing, it resumes in onRequestPermissionsResult, which either calls
 * showOneLogin or falls back to PhoneInputActivity.
 */
package com.zensatra.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.DensityUtils;
import com.zensatra.sdk.utils.Util;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login entry window; super.onCreate is called only after the content view, the intent extras, the
 * QQ instance and the service have been set up.
 */
public class StartActivity extends BaseActivity {

    /**
     * Created in onCreate from the configured QQ app id; loginListener writes the access token and
     * openid into it, and onActivityResult reads them back.
     */
    public Tencent mTencent;
    /**
     * Passed to every checkReadPermission call here and matched in onRequestPermissionsResult to
     * recognise the answer.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;
    public View layout;
    /**
     * Filled from the "phoneNumber" extra, with a blank value turned into ""; it stays null when
     * the intent carries no extras. initUI uses it to prefill the phone field.
     */
    public String phoneNumber;
    /**
     * Where the user came from; it decides whether the back button shows and where it leads. The
     * "fromFlag" extra replaces the initial "", and a non-null value from getWhoGoStartVc replaces
     * that in initUI.
     */
    public String flag = "";
    /**
     * Screen size in pixels, set in onCreate; it is used both for this window's size and, later,
     * for the one-tap dialog's size in showOneLogin.
     */
    public int sWidth;
    public int sHeight;
    /**
     * Shared by the phone-number check in initUI and by oneLogin after a one-tap token is
     * received.
     */
    public JZLoginService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getStartType is read again in each branch. "mobile" and "closedbeta" share the v3
        // layout, and any unrecognised type falls back to v2, the same as "common".
        if ("quick".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start", "layout"), null);
        } else if ("common".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v2", "layout"), null);
        } else if ("mobile".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v3", "layout"), null);
        } else if ("closedbeta".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v3", "layout"), null);
        } else if ("onepass".equals(JZYXSDK.getInstance().getStartType())) {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v4", "layout"), null);
        } else {
            layout = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start_v2", "layout"), null);
        }
        // The view must be set before initUI, because every findViewById there searches this
        // layout.
        setContentView(layout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so a bundle without "fromFlag"
            // leaves flag null rather than "".
            flag = bundle.getString("fromFlag");
            phoneNumber = bundle.getString("phoneNumber");
            if (Util.isBlank(phoneNumber)) {
                phoneNumber = "";
            }
        }
        // Created before initUI attaches the QQ button, so qqLogin and onActivityResult always
        // find an instance.
        mTencent = Tencent.createInstance(JZYXSDK.getInstance().getQqAppId(), StartActivity.this);
        service = new JZLoginService();
        super.onCreate(savedInstanceState);
        //计算尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        sWidth = dm.widthPixels;
        sHeight = dm.heightPixels;
        //设置布局
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The window width is 80% of the screen height in landscape and of the screen width
        // otherwise, and the height is 94% of that width. For example, 1080 px gives a width of
        // (int)(1080*0.8)=864 and a height of (int)(864*0.94)=812.
        if ("landscape".equals(JZYXSDK.getInstance().getOrientation())) {
            int tempWidth = (int) (sHeight * 0.8);
            params.width = tempWidth;
            params.height = (int) (tempWidth * 0.94);
        } else {
            int tempWidth = (int) (sWidth * 0.8);
            params.width = tempWidth;
            params.height = (int) (tempWidth * 0.94);
        }
        // initUI may shrink params.height again when third-party login is turned off.
        this.getWindow().setAttributes(params);

        initUI();
        //标记
        MarkHelper.getInstance().mark("sdk11000");
    }

    /**
     * Any result other than RESULT_OK only records a mark. An OK result with request code 11101 is
     * treated as the QQ login reply and completed here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            MarkHelper.getInstance().mark("sdk11052");
        } else if (requestCode == 11101) {
            // Both calls route the reply into loginListener, which stores the token and openid on
            // mTencent; this must happen before those values are read just below.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            Tencent.handleResultData(data, loginListener);
            UserInfo mInfo = new UserInfo(StartActivity.this, mTencent.getQQToken());
            final String openid = mTencent.getOpenId();
            final String accesstoken = mTencent.getAccessToken();
            // The profile request is asynchronous, and its callback is the step that finally calls
            // service.qqLogin. If "nickname" or "figureurl_qq_2" is missing, getString throws
            // JSONException, the trace is printed, and no login is attempted.
            mInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object obj) {
                    try {
                        final JSONObject response = (JSONObject) obj;
                        //qq昵称
                        String nickname = response.getString("nickname");
                        //qq头像
                        String figureurl_qq_2= response.getString("figureurl_qq_2");
                        // A local service that hides the field of the same name.
                        final JZLoginService service = new JZLoginService();
                        // The nickname, avatar and openid are stored on the SDK singleton before
                        // the server login call.
                        JZYXSDK.getInstance().setSnsNicknmae(nickname);
                        JZYXSDK.getInstance().setSnsfaceimg(figureurl_qq_2);
                        Util.logD("QQopenid:"+openid);
                        JZYXSDK.getInstance().setSnsOpenId(openid);
                        service.qqLogin(StartActivity.this, openid, JZYXSDK.getInstance().getQqAppId(), accesstoken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Cancel and error do nothing here, so the window stays open without logging in.
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(UiError uiError) {
                }
            });
        }
    }

    /**
     * QQ登录回调
     */
    public IUiListener loginListener;

    /**
     * Builds the listener and starts QQ authorisation with scope "all"; the reply returns through
     * onActivityResult.
     */
    private void qqLogin() {
        loginListener = new IUiListener() {

            @Override
            public void onComplete(Object o) {

                // Copies access_token, expires_in and openid into mTencent. If any of these keys
                // is missing, a JSONException is printed and the token is not set.
                JSONObject response=(JSONObject) o;
                try {
                    String accesstoken = response.getString("access_token");
                    String expires_in = response.getString("expires_in");
                    String openid = response.getString("openid");

                    mTencent.setAccessToken(accesstoken, expires_in);
                    mTencent.setOpenId(openid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(UiError uiError) {

                Toast.makeText(StartActivity.this, "授权出错！", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCancel() {
                Toast.makeText(StartActivity.this, "授权取消！", Toast.LENGTH_LONG).show();
            }
        };
        mTencent.login(this, "all", loginListener);

    }

    /**
     * Sends a WeChat authorisation request only when the WeChat app is installed; otherwise it
     * shows a toast and leaves this window open.
     */
    private void LoginByWeixin() {
        String appId = JZYXSDK.getInstance().getWxAppId();
        final IWXAPI api= WXAPIFactory.createWXAPI(StartActivity.this, appId,false);
        if (api.isWXAppInstalled()) { //判断微信是否安装
            Util.showLoading(StartActivity.this);
            api.registerApp(JZYXSDK.getInstance().getWxAppId()); //将app注册到微信
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the userinfo scope; the reply is not handled in this class, since the
            // activity finishes right after sending.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req); // 发送请求
            Util.hideLoading();
            finish();
        } else {
            Toast.makeText(this, "您没有安装微信客户端，请选择其他方式登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each control is looked up by resource name and null-checked, because the different start
     * layouts contain different subsets of controls. Every CustomClickListener here acts only in
     * onSingleClick, and every onFastClick is left empty.
     */
    private void initUI() {
        ImageButton weixinBtn;
        ImageButton qqBtn;
        final Button oneloginBtn;
        Button mobileBtn;

        //返回已有账号登录
        ImageButton backBtn = (ImageButton) findViewById(Util.getResourceId("jzyx_window_back", "id"));
        // The SDK-wide value takes priority over the "fromFlag" extra.
        if(JZYXSDK.getInstance().getWhoGoStartVc() != null){
            flag = JZYXSDK.getInstance().getWhoGoStartVc();
        }
        JZAccountStore jzAccountStore = new JZAccountStore(JZYXSDK.getInstance().context);
        ArrayList<String> accountArray = jzAccountStore.getAccountArray();
        // The back button is hidden when there is no origin flag or no saved account. INVISIBLE
        // keeps its space in the layout.
        if (backBtn != null && (Util.isBlank(flag) || accountArray.size() == 0)) {
            //flag为空或者已有账号为空的情况下，则都隐藏返回
            backBtn.setVisibility(View.INVISIBLE);
        }
        if(backBtn != null){
            backBtn.setOnClickListener(new CustomClickListener(){
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    // A blank flag or any flag other than "SelectActivity" leads to
                    // CommonLoginActivity. Only "SelectActivity" returns there, passing fromFlag
                    // "StartActivity". This window finishes in every case.
                    if (Util.isBlank(flag)){
                        Intent intent = new Intent(StartActivity.this, CommonLoginActivity.class);
                        startActivity(intent);
                    }else if( "SelectActivity".equals(flag)){
                        Intent intent = new Intent(StartActivity.this, SelectActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fromFlag","StartActivity");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(StartActivity.this, CommonLoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }

        //关闭按钮
        ImageButton closeBtn = (ImageButton) findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {
                }

                @Override
                public void onSingleClick() {
                    //标记
                    MarkHelper.getInstance().mark("sdk11001");
                    // Closing before any login reports the cancel code to the game's login
                    // listener; closing after a login does not.
                    if (!JZUser.hasLogin()) { //未登录状态下关闭，回调
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    }
                    finish();
                }
            });
        }

        //游客登录
        Button loginQuick = (Button) findViewById(Util.getResourceId("jzyx_start_btn_quick", "id"));
        if (loginQuick != null) {
            loginQuick.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    //标记
                    MarkHelper.getInstance().mark("sdk11030");
                    JZLoginService service = new JZLoginService();
                    // This window finishes before the guest login starts; the second guest entry
                    // below does exactly the same.
                    finish();
                    service.guestLogin();
                }
            });
        }
        TextView loginTourist = (TextView) findViewById(Util.getResourceId("jzyx_start_btn_guest", "id"));
        if (loginTourist != null) {
            loginTourist.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    //标记
                    MarkHelper.getInstance().mark("sdk11030");

                    JZLoginService service = new JZLoginService();
                    finish();
                    service.guestLogin();
                }
            });
        }
        //本机号码登录
        mobileBtn = (Button) findViewById(Util.getResourceId("jzyx_start_btn_mobile", "id"));
        if (mobileBtn != null) {
            mobileBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    boolean needOnePass = false;
                    // One-tap login is used only when the OneLogin app id is non-blank and longer
                    // than 16 characters; an id of exactly 16 characters goes to
                    // PhoneInputActivity instead.
                    if (Util.isNotBlank(JZYXSDK.getInstance().getOneLoginAppId()) && JZYXSDK.getInstance().getOneLoginAppId().length() > 16) {
                        needOnePass = true;
                    } else {
                        needOnePass = false;
                    }
                    if (needOnePass) {
                        // When the permission is missing, this returns false after requesting it,
                        // and the flow continues in onRequestPermissionsResult.
                        boolean result = checkReadPermission(Manifest.permission.READ_PHONE_STATE, REQUEST_READ_PHONE_STATE);
                        if (result) {
                            showOneLogin();
                        }
                    } else {
                        Intent intent = new Intent(StartActivity.this, PhoneInputActivity.class);
                        Bundle bundle = new Bundle();
                        // This entry passes fromFlag "PhoneInputActivity", while the phone link
                        // below passes "StartActivity".
                        bundle.putString("fromFlag", "PhoneInputActivity");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
        //手机快速登录
        TextView loginPhone = (TextView) findViewById(Util.getResourceId("jzyx_start_btn_only_phone", "id"));
        if (loginPhone != null) {
            loginPhone.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    //标记
                    MarkHelper.getInstance().mark("sdk11020");
                    Intent intent = new Intent(StartActivity.this, PhoneInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "StartActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });
        }
        //账户登录
        TextView loginCommon = (TextView) findViewById(Util.getResourceId("jzyx_start_btn_common", "id"));
        if (loginCommon != null) {
            loginCommon.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    //标记
                    MarkHelper.getInstance().mark("sdk11040");
                    Intent intent = new Intent(StartActivity.this, CommonLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "StartActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });
        }

 
        //微信登录
        weixinBtn = (ImageButton)findViewById(Util.getResourceId("jzyx_start_btn_weixin", "id"));
        if (weixinBtn != null) {
            weixinBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    //标记
                    MarkHelper.getInstance().mark("sdk11050");
                    LoginByWeixin();
                }
            });
        }
        //QQ登录
        qqBtn = (ImageButton) findViewById(Util.getResourceId("jzyx_start_btn_qq", "id"));
        if (qqBtn != null) {
            qqBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    //标记
                    MarkHelper.getInstance().mark("sdk11060");
                    qqLogin();
                }
            });
        }

        // With third-party login off, both icons are hidden only when both exist, and the window
        // loses the QQ button's layout height. For example, 812 minus a 120 px button gives 692.
        if (!JZYXSDK.getInstance().getIsSNSLogin()) {
            Util.logD("关闭第三方登录");
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            //隐藏第三方登录
            if (weixinBtn != null && qqBtn != null) {
                weixinBtn.setVisibility(View.GONE);
                qqBtn.setVisibility(View.GONE);
                //去除多余高度
                params.height = params.height - qqBtn.getLayoutParams().height;
                this.getWindow().setAttributes(params);
            }
        }else{
            Util.logD("开启第三方登录");
        }

        // Declared final so that the next-step and text-watcher listeners can capture it.
        final EditText editText = (EditText) findViewById(Util.getResourceId("jzyx_phone_input", "id"));

        //输入手机号
        Button phoneNext = (Button) findViewById(Util.getResourceId("jzyx_phone_next_setup", "id"));
        if(phoneNext != null){
            phoneNext.setOnClickListener(new CustomClickListener(){
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    Util.hideKeyBoard(StartActivity.this, editText);
                    // Spaces added by the formatter are removed before validation, so "123 4567
                    // 8901" is checked as "12345678901". A blank or invalid number shows a toast,
                    // and a valid one goes to phoneAccountCheck.
                    String phone = editText.getText().toString().replace(" ","");
                    if (Util.isBlank(phone)) {
                        Util.showToast(Util.getText("jzyx_phone_error_blank"));
                    } else if (!Util.isValidPhone(phone)) {
                        Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                    } else {
                        service.phoneAccountCheck(StartActivity.this, phone);
                    }
                }
            });
        }

        //一键登录
        oneloginBtn = (Button) findViewById(Util.getResourceId("jzyx_start_one_pass", "id"));
        if (oneloginBtn != null) {
            // Unlike the other controls, this one uses a plain OnClickListener; its permission and
            // one-tap path matches the mobile button.
            oneloginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //标记
                    MarkHelper.getInstance().mark("sdk11010");
                    boolean result = checkReadPermission(Manifest.permission.READ_PHONE_STATE, REQUEST_READ_PHONE_STATE);
                    if (result) {
                        showOneLogin();
                    }
                }
            });
        }
        if(editText != null){
            // 设置电话号码
            if(!Util.isBlank(phoneNumber)){
                // Inserts a space before index 3 and before index 7, so "12345678901" is shown as
                // "123 4567 8901", which is 13 characters.
                StringBuilder stringBuilder = new StringBuilder();
                int count = phoneNumber.length();
                if(count > 0){
                    for(int i=0;i<count;i++){
                        if(i == 3){
                            stringBuilder.append(' ').append(phoneNumber,i,i+1);
                        }else if(i == 7){
                            stringBuilder.append(' ').append(phoneNumber,i,i+1);
                        }else{
                            stringBuilder.append(phoneNumber,i,i+1);
                        }
                    }
                    editText.setText(stringBuilder.toString());
                }
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trims the text and groups it as 3-4-4. At a trimmed length of 4, "1234"
                    // becomes "123 4"; at 9, "123 45678" becomes "123 4567 8". setText calls this
                    // method again, but the new lengths of 5 and 10 match no branch, so it does
                    // not loop. The cursor is then moved to the end.
                    String content = s.toString().trim();
                    int length = content.length();
                    if (length == 4) {
                        String newStr;
                        if (" ".equals(content.substring(3))) {
                            newStr = content.substring(0, 3);
                        } else {
                            newStr = content.substring(0, 3) + " " + content.substring(3);
                        }
                        editText.setText(newStr);
                        editText.setSelection(newStr.length());
                    } else if (length == 9) {
                        String newStr;
                        if (" ".equals(content.substring(8))) {
                            newStr = content.substring(0, 8);
                        } else {
                            newStr = content.substring(0, 8) + " " + content.substring(8);
                        }
                        editText.setText(newStr);
                        editText.setSelection(newStr.length());
                    } else if (length < 3) {
                        editText.setSelection(content.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 13 characters means 11 digits plus the two spaces, so the keyboard closes
                    // once the number is complete.
                    if(s.length() == 13){
                        Util.hideKeyBoard(StartActivity.this, editText);
                    }
                }
            });
        }

        //未开启游客登录时隐藏游客入口
        if (!JZYXSDK.getInstance().getGuestLogin()) {
            // Hidden rather than removed, so the window keeps its layout when guest login is
            // disabled.
            LinearLayout guestLayout = (LinearLayout) findViewById(Util.getResourceId("jzyx_guest_id", "id"));
            if (guestLayout != null) {
                guestLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Finishes this window and opens the OneLogin authorisation dialog. Sizes are in dp: 80% of
     * the screen width converted from px (the height in landscape), and a height of 93% of that.
     * If the conversion gives 360, authWidth is 288, authHeight is 267, the button width is 219,
     * and the number, switch, button, rule and slogan offsets are 21, 69, 117, 13 and 50.
     */
    private void showOneLogin() {
        finish();
        String protocolUrl = AppUtil.getProtocolUrl(JZYXSDK.getInstance().context);
        String privacyUrl = AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context);

        // CustomView
        RelativeLayout authCustomView = (RelativeLayout) getLayoutInflater().inflate(Util.getResourceId("jzyx_one_login_title", "layout"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The custom title view is centred horizontally, with margins of 60 dp on each side and 13
        // dp at the top.
        params.setMargins(DensityUtils.dip2px(60), DensityUtils.dip2px(13), DensityUtils.dip2px(60), 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        authCustomView.setLayoutParams(params);
        AuthRegisterViewConfig config = new AuthRegisterViewConfig.Builder()
                .setView(authCustomView)
                .setRootViewId(1).build();

        int authHeight;
        int authWidth;
        if("landscape".equals(JZYXSDK.getInstance().getOrientation())){
            authWidth = (int) (DensityUtils.px2dip(sHeight) * 0.8);
            authHeight = (int) (authWidth * 0.93);
        }else{
            authWidth = (int) (DensityUtils.px2dip(sWidth) * 0.8);
            authHeight = (int) (authWidth * 0.93);
        }
        int loginBtnWidth = (int) (authWidth * 0.762);
        int numberTop = (int) (authHeight * 0.08);
        int switchTop = (int) (authHeight * 0.26);
        int logBtnTop = (int) (authHeight * 0.44);
        int ruleTop = (int) (authHeight * 0.05);
        int sloganTop = (int) (authHeight * 0.19);

        // Applies the computed sizes and offsets. The two clause links point at the protocol and
        // privacy URLs read above.
        OneLoginThemeConfig configs = new OneLoginThemeConfig.Builder()
                .setDialogTheme(true, authWidth, authHeight, 0, 0, false, true)
                .setAuthBGImgPath("gt_one_login_bg")
                .setAuthNavReturnImgView("jzyx_win_back_black_new", 52, 52, false, 0)
                .setAuthNavLayout(0xFF3D424C, 49, true, false)
                .setSloganView(0xFFA8A8A8, 9, sloganTop, 0, 0)
                .setNumberView(0xFF333333, 25, numberTop, 0, 0)
                .setSwitchView("切换账号", 0xFFFB4F4F, 16, false, switchTop, 0, 0)
                .setLogBtnLayout("gt_one_login_btn_normal", loginBtnWidth, 39, logBtnTop, 0, 0)
                .setLogBtnTextView("本机号码一键登录", 0xFFFFFFFF, 16)
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 16, 16, 6, 0)
                .setPrivacyLayout(loginBtnWidth, 0, ruleTop, 0, true)
                .setPrivacyClauseView(0xFFA8A8A8, 0xFF666666, 11)
                .setPrivacyClauseTextStrings("我已阅读并同意 ", "用户协议", protocolUrl, "", " 和 ", "隐私政策", privacyUrl, "", " 以及 ", "", "", "")
                .build();
        // Registers the title view under "one_login_title" and requests a token; the outcome
        // arrives in onResult.
        OneLoginHelper.with().addOneLoginRegisterViewConfig("one_login_title",config).requestToken(configs,
                new AbstractOneLoginListener() {
                    @Override
                    public void onRequestTokenSecurityPhone(String phone) {
                        MarkHelper.getInstance().mark("sdk11013");
                        Util.logD("onelogin-取号成功");
                        super.onRequestTokenSecurityPhone(phone);
                    }

                    @Override
                    public void onAuthActivityCreate(Activity activity) {
                        Util.logD("onelogin-授权页面拉起");
                        MarkHelper.getInstance().mark("sdk12000");
                        super.onAuthActivityCreate(activity);
                    }

                    @Override
                    public void onResult(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") != 200){
                                String code = jsonObject.getString("errorCode");
                                if (code.equals("-20301") || code.equals("-20302")) { //用户点击返回键关闭了授权页面
                                    Util.logD("用户点击返回键关闭了授权页面");
                                    MarkHelper.getInstance().mark("sdk12010");
                                    Intent intent = new Intent(JZYXSDK.getInstance().context, StartActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fromFlag", "StartActivity");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    if (code.equals("-20303")) {
                                        MarkHelper.getInstance().mark("sdk12020");
                                    } else { //其它原因失败，切换登录方式
                                        MarkHelper.getInstance().mark("sdk11014");
                                        Toast.makeText(JZYXSDK.getInstance().context, "您的设备或SIM无法一键登录，帮您跳转到账号登录", Toast.LENGTH_SHORT).show();
                                    }
                                    OneLoginHelper.with().dismissAuthActivity();
                                    Intent intent = new Intent(JZYXSDK.getInstance().context, PhoneInputActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fromFlag", "StartActivity");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else { //获取token成功
                                JSONObject jsonArgs = new JSONObject();
                                jsonArgs.put("process_id", jsonObject.getString("process_id"));
                                jsonArgs.put("token", jsonObject.getString("token"));
                                jsonArgs.put("authcode", jsonObject.optString("authcode"));
                                OneLoginHelper.with().dismissAuthActivity();//关闭授权页面
                                MarkHelper.getInstance().mark("sdk12030");
                                service.oneLogin(jsonObject.getString("process_id"), jsonObject.getString("token"), jsonObject.optString("authcode"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns true when the permission is already granted. Otherwise it requests the permission
     * and returns false, so callers must wait for onRequestPermissionsResult. The local flag hides
     * the field of the same name.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        //判断是否有权限
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_PHONE_STATE) { //校验是否授权
            // An empty grantResults array counts as a denial. The user is then sent to manual
            // phone entry with fromFlag "PhoneInputActivity", while a grant goes on to
            // showOneLogin.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) { //请求权限失败
                Toast.makeText(this, "无法取得SIM卡信息，请设置打开手机信息权限", Toast.LENGTH_SHORT).show();
                MarkHelper.getInstance().mark("sdk11012");
                Intent intent = new Intent(this, PhoneInputActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fromFlag", "PhoneInputActivity");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else { //请求权限成功
                finish();
                MarkHelper.getInstance().mark("sdk11011");
                showOneLogin();
            }
        }
    }

    /**
     * Runs the default back handling, then reports the cancel code only if no user is logged in,
     * as the close button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!JZUser.hasLogin()) { //未登录状态下返回，回调
            JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
        }
        finish();
    }

}
