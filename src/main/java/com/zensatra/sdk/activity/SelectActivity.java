/*
 * Shows the locally stored accounts in a dropdown so the user can resume one of them after a
 * server token check, or leave for the login entry screen to use another account. onCreate reads
 * the caller's fromFlag and creates the JZAccountStore before initUI runs, because initUI needs
 * both to fill the spinner and to decide whether the back button is shown. The spinner's hint text
 * holds the chosen account: it starts as the logged-in code or the store's last login code, is
 * replaced on each pick, and is read back by the login button to find the stored token and user
 * id. The static context field holds the live instance for the drawable lookups.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.spinner.MaterialSpinner;
import com.zensatra.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description  ：切换账号界面
 */

public class SelectActivity extends BaseActivity {
    /**
     * Set in onCreate before initUI, which passes it to Util.getDrawable; a newer instance
     * overwrites it, and onDestroy clears it only while it still points to the instance being
     * destroyed.
     */
    public static SelectActivity context;
    //上一层接口来源
    public String flag;
    //账号仓库
    public JZAccountStore jzAccountStore;

    /**
     * Filled from the spinner's hint text when login is tapped, so it holds whatever was picked at
     * the last tap.
     */
    public String selectLoginCode;

    /**
     * 初始化View界面
     */
    private void initUI() {
        // Records event mark sdk51000 each time the screen is built.
        MarkHelper.getInstance().mark("sdk51000");
        ArrayList<String> accountArray = jzAccountStore.getAccountArray();
        List<String> optionList = new ArrayList<>();
        // Blank entries from the store are skipped, so the dropdown lists only non-blank account
        // codes; an empty store gives an empty list.
        for (int i = 0; i < accountArray.size(); i++) {
            if (Util.isNotBlank(accountArray.get(i))) {
                optionList.add(accountArray.get(i));
            }
        }

        final MaterialSpinner accountSpinner = findViewById(Util.getResourceId("spinner", "id"));
        // 下拉框请求登陆的账号类型
        String firLoginCode = "";
        //判断是否已经登录,则优先显示已登录的账号
        if (JZUser.hasLogin()) {
            // An active session takes priority, so the dropdown opens on the account already in
            // use rather than the one stored as last used.
            firLoginCode = JZUser.getLoginCode();
        } else {
            firLoginCode = jzAccountStore.getLastLoginCode();
        }

        accountSpinner.setItems(optionList);
        // The hint text acts as the current selection: the item listener overwrites it and the
        // login button reads it back, so it must hold an account code, not prompt text.
        accountSpinner.setHintText(firLoginCode);
        // 设置下拉框最大高度
        accountSpinner.setDropdownMaxHeight(350);
        // The stored login type of the first code picks the spinner's left icon below.
        String firLoginType = jzAccountStore.getLoginType(firLoginCode);


        //下标0: left, 1: top, 2: right, 3: bottom
        Drawable[] compoundDrawables = accountSpinner.getCompoundDrawables();
        // Icon choice: a recognised stored type wins, with guest and guester sharing one icon;
        // otherwise the code itself is searched for qq@ or wx@, and anything else gets the woobest
        // icon. For example, a code "qq@123" whose type matches none of the four names gets the QQ
        // icon.
        if (("guest".equals(firLoginType) || "guester".equals(firLoginType))) {
            compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_guest", "drawable"));
        } else if ("woobest".equals(firLoginType)) {
            compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_woobest", "drawable"));
        } else if ("wx".equals(firLoginType)) {
            compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_weixin", "drawable"));
        } else if ("qq".equals(firLoginType)) {
            compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_qq", "drawable"));
        }
        //qq@  wx@  默认优先判断账号信息
        else if ((firLoginCode.contains("qq@"))) {
            compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_qq", "drawable"));
        } else if ((firLoginCode.contains("wx@"))) {
            compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_weixin", "drawable"));
        } else {
            compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_woobest", "drawable"));
        }
        // Only slot 0 (left) is replaced; the top, right and bottom drawables read earlier are
        // passed back so the spinner keeps them.
        accountSpinner.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        // Each pick repeats the initial logic for the picked item: it becomes the hint text (and
        // so the account the login button uses), and the same type-then-prefix rules choose the
        // left icon, written into the shared compoundDrawables array.
        accountSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                accountSpinner.setHintText(item);
                String loginType = jzAccountStore.getLoginType(item);
                if (("guest".equals(loginType) || "guester".equals(loginType))) {
                    compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_guest", "drawable"));
                } else if ("woobest".equals(loginType)) {
                    compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_woobest", "drawable"));
                } else if ("wx".equals(loginType)) {
                    compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_weixin", "drawable"));
                } else if ("qq".equals(loginType)) {
                    compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_qq", "drawable"));
                }
                //qq@  wx@  默认优先判断出账号信息
                else if (item.contains("qq@")) {
                    compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_qq", "drawable"));
                } else if (item.contains("wx@")) {
                    compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_weixin", "drawable"));
                } else {
                    compoundDrawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_woobest", "drawable"));
                }
                accountSpinner.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
            }
        });
        //设置父界面
        accountSpinner.setParentActivity(this);
        accountSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
            @Override
            public void onNothingSelected(MaterialSpinner spinner) {
            }
        });

        //返回按钮
        ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        // With no fromFlag in the intent the screen has no caller to return to, so the back button
        // is hidden.
        if (Util.isBlank(flag)) {
            backBtn.setVisibility(View.INVISIBLE);
        }
        if (backBtn != null) {
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent intent = new Intent();
                    // Back leads to the login entry screen when no user is logged in and to the
                    // user centre otherwise, tagging the target with fromFlag "SelectActivity".
                    if (!JZUser.hasLogin()) {
                        intent.setClass(SelectActivity.this, StartActivity.class);
                    } else {
                        intent.setClass(SelectActivity.this, UserCenterActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "SelectActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        //关闭按钮
        ImageButton closeBtn = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Closing without a logged-in user reports a login cancel to the SDK's login
                    // result listener; a logged-in user's session is left as it is and the screen
                    // just finishes.
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                    }
                    finish();
                }

                @Override
                public void onFastClick() {
                }
            });
        }


        //切换其他账号登录
        Button otherBtn = this.findViewById(Util.getResourceId("jzyx_select_other_submit", "id"));
        if (otherBtn != null) {
            otherBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    //点击切换其他账号登录按钮事件id（51040）
                    MarkHelper.getInstance().mark("sdk51040");
                    Intent intent = new Intent();
                    intent.setClass(SelectActivity.this, StartActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "SelectActivity");
                    // Besides the fromFlag extra, the SDK instance is told that the login entry
                    // screen was opened from here.
                    JZYXSDK.getInstance().setWhoGoStartVc("SelectActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }


        //登录
        Button loginBtn = this.findViewById(Util.getResourceId("jzyx_select_login_submit", "id"));
        if (loginBtn != null) {
            loginBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    /**
                     * 对下拉框中选择的账号进行系统token校验：
                     * 校验通过：显示welcome页面并关闭该选择账号页面；
                     * 校验失败：提示失败原因，删除该账号并进入登录入口页面；
                     */
                    final String loginCode = selectLoginCode = accountSpinner.getHintText();
                    JZService jzService = new JZService();
                    // Token and user id come from the stored info for the chosen code and are sent
                    // to the server by tokenVerify.
                    Map<String, String> map = jzAccountStore.getInfoForLoginCode(selectLoginCode);
                    String token = Util.getValueForKey(map, "JZToken");
                    String userid = Util.getValueForKey(map, "JZUserId");
                    //点击本地存储账号登录按钮事件id（51030）
                    MarkHelper.getInstance().mark("sdk51030");
                    jzService.tokenVerify(new RequestListener() {
                        @Override
                        public void onResult(RequestResult ret, String json) {
                            // On success the response JSON is saved as the user info, the welcome
                            // view is shown and this screen closes. On any other result the user
                            // is logged out, the response text is shown as a toast, the account is
                            // removed from the store and the login entry screen opens.
                            if (RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS == ret) {
                                JZLoginService loginService = new JZLoginService();
                                loginService.saveUserInfo(json);
                                Util.showWelcome();
                                finish();
                            } else {
                                Util.logD("Token校验失败");
                                //Token失败的回调时，执行 JZUser 的注销方法，同时从仓库删除该账号
                                JZUser.logout();
                                Util.showToast(json);
                                jzAccountStore.delAccount(loginCode);
                                Intent intent = new Intent();
                                intent.setClass(SelectActivity.this, StartActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, token, userid);

                }

                @Override
                public void onFastClick() {
                }
            });
        }
    }


    /**
     * 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_select", "layout"), null));

        // context and flag must be set before initUI: the drawable lookups use context, and the
        // back button's visibility depends on flag.
        context = this;
        jzAccountStore = new JZAccountStore(this);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            flag = extras.getString("fromFlag");
        }

        super.onCreate(savedInstanceState);
        initUI();

    }

    @Override
    public void onDestroy() {
        // Only clears the static reference if no newer instance has replaced it.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }


}
