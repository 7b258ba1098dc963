/*
 * Shows a payment screen for the OrderInfo passed in the "order" intent extra, lets the user pick
 * Alipay or WeChat, and hands the order to JZRechargeService on submit. onCreate reads the extras
 * and builds the token, service and default channel before calling initUI, because initUI reads
 * orderInfo, alipayTips and checkType. The two channel rows share checkType with the submit
 * button. Tapping a row swaps the check icons, updates checkType and records the choice on the
 * token, and submit then branches on checkType. Back and close report a cancel result through the
 * SDK's recharge listener before finishing.
 */
package com.zensatra.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.service.JZRechargeService;
import com.zensatra.sdk.service.OrderInfo;
import com.zensatra.sdk.utils.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Notes：支付页面
 */
public class PayActivity extends BaseActivity {

    /**
     * Order read from the "order" extra; initUI reads its amount and title with no null check, so
     * the extra has to be present when the activity starts.
     */
    public OrderInfo orderInfo;

    /**
     * Text for the Alipay tip banner; a blank extra becomes an empty string, and with no extras at
     * all it stays null.
     */
    public String alipayTips;

    public JZRechargeService service;
    /**
     * Channel chosen on screen, defaulting to ALIPAY in onCreate; the submit button reads it to
     * pick the recharge path.
     */
    public PayChannel checkType;
    /**
     * Receives "alipay" or "weixin" only when a channel row is tapped, so the default ALIPAY
     * choice is never written to it unless the Alipay row is tapped.
     */
    public JZStoreToken token;
    /**
     * Created on each WeChat submit outside the h5 path, and used there only to check whether the
     * WeChat app is installed.
     */
    public IWXAPI mIWXinApi;
    /**
     * Static reference that onDestroy clears only when it still points at this instance, so
     * destroying an older instance does not clear a newer one.
     */
    public static PayActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View layoutMain = this.getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_pay", "layout"), null);
        setContentView(layoutMain);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (Util.isNotBlank(extras.getString("alipayTips"))) {
                alipayTips = extras.getString("alipayTips");
            } else {
                alipayTips = "";
            }
        }

        // These are set after the layout and before initUI, which is called last because it reads
        // token, checkType and orderInfo.
        token = new JZStoreToken(PayActivity.context);
        checkType = PayChannel.ALIPAY;
        service = new JZRechargeService();
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }


    /**
     * Notes:初始化界面
     */
    private void initUI() {

        ImageButton iBtnBack = (ImageButton) this.findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (iBtnBack != null) {
            iBtnBack.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    // Back counts as a cancelled payment: the listener gets JZYX_PAYRESULT_CANCEL
                    // with the localized cancel text before the screen closes.
                    JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
                    finish();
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
                    // Close reports the same cancel result as back.
                    JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
                    finish();
                }
            });
        }


        final LinearLayout alipayTipsView = (LinearLayout) this.findViewById(Util.getResourceId("jzyx_pay_alipay_tips", "id"));
        if (alipayTipsView != null) {
            // The banner shows the tip text when there is one; otherwise INVISIBLE hides it but
            // keeps its space in the layout rather than collapsing it.
            if (Util.isNotBlank(alipayTips)) {
                TextView alipayTipsTextView = (TextView) this.findViewById(Util.getResourceId("jzyx_pay_alipay_tips_text", "id"));
                alipayTipsTextView.setText(alipayTips);
            } else {
                alipayTipsView.setVisibility(View.INVISIBLE);
            }
        }

        TextView amount = (TextView) this.findViewById(Util.getResourceId("jzyx_pay_amount_id", "id"));
        TextView title = (TextView) this.findViewById(Util.getResourceId("jzyx_pay_title", "id"));
        // The amount is shown as "¥ " plus the value's string form, e.g. an int amount of 6 shows
        // as "¥ 6".
        amount.setText("¥ " + String.valueOf(orderInfo.getAmount()));
        if (!Util.isBlank(orderInfo.getTitle())) {
            title.setText(orderInfo.getTitle());
        } else {
            // Fallback title used when the order has none.
            title.setText("金币");
        }
        LinearLayout alipayLayout = (LinearLayout) this.findViewById(Util.getResourceId("jzyx_pay_alipay", "id"));
        LinearLayout weixinLayout = (LinearLayout) this.findViewById(Util.getResourceId("jzyx_pay_weixin", "id"));
        final ImageView alipayCheck = (ImageView) this.findViewById(Util.getResourceId("jzyx_pay_alipay_check", "id"));
        final ImageView weixinCheck = (ImageView) this.findViewById(Util.getResourceId("jzyx_pay_weixin_check", "id"));
        // Initial icons follow checkType, which onCreate set to ALIPAY, so the Alipay row starts
        // checked.
        if (checkType == PayChannel.ALIPAY) {
            alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
            weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
        } else {
            weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
            alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
        }

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
                weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
                checkType = PayChannel.ALIPAY;
                token.setPayType("alipay");
            }
        });

        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
                alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
                checkType = PayChannel.WEIXIN;
                token.setPayType("weixin");
            }
        });

        Button orderBtn = (Button) this.findViewById(Util.getResourceId("jzyx_pay_submit", "id"));
        if (orderBtn != null) {
            orderBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    // Submit sets the order's channel, then picks the call: Alipay goes straight
                    // to aliRecharge; WeChat uses h5Recharge when the SDK's WeChat pay type is
                    // "h5", and the app path otherwise.
                    if (checkType == PayChannel.ALIPAY) {
                        orderInfo.setChannel("alipay");
                        service.aliRecharge(PayActivity.this, orderInfo);
                    } else {
                        orderInfo.setChannel("wx");
                        if ("h5".equals(JZYXSDK.getInstance().getWeixinPayType())) {
                            orderInfo.setChannel("wx");
                            service.h5Recharge(PayActivity.this, orderInfo);
                        } else {
                            // App path: the API is built with the SDK's WeChat app id; if the app
                            // is missing, a toast asks for another payment method and no recharge
                            // starts.
                            mIWXinApi = WXAPIFactory.createWXAPI(PayActivity.this, JZYXSDK.getInstance().getWxAppId(), false);
                            if (mIWXinApi.isWXAppInstalled()) {
                                service.wxRecharge(PayActivity.this, orderInfo);
                            } else {
                                Toast.makeText(PayActivity.this, "您没有安装微信客户端，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                            }
                            Util.logD("不走微信插件");
                        }
                    }
                }
            });
        }
    }

    /**
     * Channels the screen offers; the submit handler treats anything other than ALIPAY as WeChat.
     */
    public enum PayChannel {
        ALIPAY,
        WEIXIN;
    }
}
