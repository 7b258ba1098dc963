/*
 * Shows a notice with links to the user agreement and privacy policy, both built from AppUtil
 * URLs, plus a close button that finishes the screen.
 */
package com.zensatra.sdk.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

public class ProtocolActivity extends BaseActivity {

    /**
     * Cleared in onDestroy only when it still refers to this instance.
     */
    public static ProtocolActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View v = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_protocol", "layout"), null);
        setContentView(v);
        context = this;
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        ImageButton closeButton = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeButton != null) {
            closeButton.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    ProtocolActivity.this.finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        TextView text = findViewById(Util.getResourceId("jzyx_protocol", "id"));
        // Html.fromHtml turns the two anchors into link spans. The LinkMovementMethod set below is
        // what makes taps on them open the URLs.
        String protocolStr = "我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用前，请务必阅读我们的<a href='"
                + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context) + "'><u>《用户协议》</u></a>" +
                "和<a href='" + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context) +
                "'><u>《隐私政策》</u></a>。";
        text.setText(Html.fromHtml(protocolStr));
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

}
