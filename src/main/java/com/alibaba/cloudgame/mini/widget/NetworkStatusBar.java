/*
 * Puts a small bar showing network delay and render FPS over a parent layout. The constructor
 * inflates the bar and adds it hidden. init registers it with GameEvent280Manager and restores the
 * saved on/off choice, and destroy unregisters it. Code-280 events then update the two value
 * texts, while setVisibility shows or hides the bar and saves the choice in shared preferences
 * under key_network_status_bar_flag.
 */
package com.alibaba.cloudgame.mini.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.game.event.GameEvent280Listener;
import com.alibaba.cloudgame.mini.game.event.GameEvent280Manager;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.DisplayUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class NetworkStatusBar implements GameEvent280Listener {

    private static final String TAG = "NetworkStatusBar";

    private Context context;

    private View mNetworkStatusContainer;
    private TextView mTxtDelayValue;
    private TextView mTxtFpsValue;

    /**
     * Last accepted visibility, either VISIBLE or GONE, as returned by getVisibility.
     */
    private int visibility;

    public NetworkStatusBar(ViewGroup parent) {
        context = parent.getContext();
        mNetworkStatusContainer = LayoutInflater.from(context).inflate(R.layout.alicg_network_status_bar, parent, false);
        // Inflating with the parent but without attaching gives the parent's kind of layout
        // params, which are cast here to FrameLayout params. The top margin is 10 dp in landscape
        // and 25 dp otherwise.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNetworkStatusContainer.getLayoutParams();
        layoutParams.topMargin = ContextUtils.dp2px(DisplayUtils.isLandscapeScreen(context) ? 10.0F : 25.0F);
        mNetworkStatusContainer.setLayoutParams(layoutParams);

        parent.addView(mNetworkStatusContainer);

        mNetworkStatusContainer.setVisibility(View.GONE);
        mTxtDelayValue = mNetworkStatusContainer.findViewById(R.id.delay_value);
        mTxtFpsValue = mNetworkStatusContainer.findViewById(R.id.fps_value);
        mTxtDelayValue.getPaint().setFakeBoldText(true);
        mTxtFpsValue.getPaint().setFakeBoldText(true);
        TextView tvDelayUnit = mNetworkStatusContainer.findViewById(R.id.delay_unit);
        tvDelayUnit.getPaint().setFakeBoldText(true);
        TextView tvFpsUnit = mNetworkStatusContainer.findViewById(R.id.fps_unit);
        tvFpsUnit.getPaint().setFakeBoldText(true);
    }

    public void destroy() {
        GameEvent280Manager.getInstance().removeListener(this);
    }

    public int getVisibility() {
        return visibility;
    }

    public void init() {
        GameEvent280Manager.getInstance().addListener(this);
        // Defaults to GONE when nothing is saved. A saved VISIBLE goes through setVisibility and
        // so shows the toast again.
        visibility = SharedPreferencesUtil.getPreferenceInt(context, "key_network_status_bar_flag", View.GONE);
        setVisibility(visibility);
    }

    @Override
    public void onGameEvent280(String code, String json) {
        // Null codes are dropped because a switch on a null string would throw.
        if (code == null) {
            return;
        }
        switch (code) {
            case "2801020": // fps
                mTxtFpsValue.setText(json);
                break;
            // The combined payload is JSON with renderFps and netWorkDelay. A parse failure is
            // caught and printed, leaving both values unchanged.
            case "2809000": // delay + fps
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    mTxtFpsValue.setText(jsonObject.getString("renderFps"));
                    mTxtDelayValue.setText(jsonObject.getString("netWorkDelay"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "2801030": // delay
                mTxtDelayValue.setText(json);
                break;
            default:
                break;
        }
    }

    public void setVisibility(int visibility) {
        // Values other than VISIBLE and GONE, such as INVISIBLE, are ignored and change neither
        // the view nor the saved flag.
        if (visibility != View.VISIBLE && visibility != View.GONE) {
            return;
        }
        this.visibility = visibility;
        if (visibility == View.VISIBLE) {
            SharedPreferencesUtil.savePreferenceInt(context, "key_network_status_bar_flag", View.VISIBLE);
            mNetworkStatusContainer.setVisibility(View.VISIBLE);
            ToastUtils.showLong("已开启显示网络状态");
        } else {
            SharedPreferencesUtil.savePreferenceInt(context, "key_network_status_bar_flag", View.GONE);
            mNetworkStatusContainer.setVisibility(View.GONE);
        }
    }
}
