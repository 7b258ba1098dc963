/*
 * Builds the panel once in the constructor: it inflates the layout into the activity's content
 * frame, hidden, gives each button a listener object holding this panel, and sets up a
 * NetworkStatusBar on the same frame. show places the content in a corner, refreshes its state
 * from MiniFullApkManager, ConfigUtils and CGUtil, then makes it visible on top. close hides it
 * and calls the close listener, and destroy takes the status bar down and removes the panel from
 * the frame. The listener objects act on the panel through its package-private members.
 */
package com.alibaba.cloudgame.mini.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.mini.widget.NetworkStatusBar;

/**
 * The float ball's menu, laid over the activity's content: picture quality, the network status
 * bar, mobile-data download, download progress with normal/full speed, launching the full game,
 * and exit. Closing it calls the close listener, which shows the ball again.
 */
public class FloatPanel {
    private static final String TAG = "FloatPanel";

    final Activity mContext;
    /**
     * 0 normal speed, 1 full speed.
     */
    int downloadState;
    final NetworkStatusBar networkStatusBar;

    private final ViewGroup parent;
    private final View rootView;
    private final FrameLayout.LayoutParams contentParams;
    private final TextView[] qualityButtons;
    private final CompoundButton networkStatusSwitch;
    private final CompoundButton mobileDownloadSwitch;
    private final TextView downloadInfoText;
    private final ProgressBar downloadProgress;
    private final View speedLayout;
    private final View normalButton;
    private final View fullSpeedButton;
    private final View launchButton;
    private View.OnClickListener closeListener;

    public FloatPanel(Activity activity) {
        mContext = activity;
        parent = activity.findViewById(android.R.id.content);
        // Inflated against parent for its layout params but not attached; it is added further
        // down, after all listeners are wired.
        rootView = LayoutInflater.from(activity).inflate(R.layout.mini_float_panel, parent, false);
        View content = rootView.findViewById(R.id.float_panel_content);
        // Assumes the content's parent in the layout is a FrameLayout; show moves the content by
        // changing this gravity.
        contentParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        rootView.setOnClickListener(new CloseClickListener(this));
        // A click listener makes the content clickable, so taps inside it are consumed and do not
        // reach the root's close listener.
        content.setOnClickListener(new NoOpClickListener(this));
        rootView.findViewById(R.id.float_panel_close).setOnClickListener(new ClosePanelClickListener(this));
        rootView.findViewById(R.id.exit_game_button).setOnClickListener(new CloseWithDialogClickListener(this));
        // The order fixes the indexes 0 auto, 1 smooth, 2 hd and 3 uhd, as selectBitrate and
        // QualityClickListener receive them.
        qualityButtons = new TextView[]{rootView.findViewById(R.id.quality_auto), rootView.findViewById(R.id.quality_smooth),
                rootView.findViewById(R.id.quality_hd), rootView.findViewById(R.id.quality_uhd)};
        for (int i = 0; i < qualityButtons.length; i++) {
            qualityButtons[i].setOnClickListener(new QualityClickListener(this, i));
        }
        networkStatusSwitch = rootView.findViewById(R.id.network_status_switch);
        mobileDownloadSwitch = rootView.findViewById(R.id.mobile_download_switch);
        downloadInfoText = rootView.findViewById(R.id.download_info_text);
        downloadProgress = rootView.findViewById(R.id.download_progress);
        speedLayout = rootView.findViewById(R.id.download_speed_layout);
        normalButton = rootView.findViewById(R.id.normal_download_button);
        fullSpeedButton = rootView.findViewById(R.id.full_speed_download_button);
        launchButton = rootView.findViewById(R.id.launch_full_apk_button);
        normalButton.setOnClickListener(new NormalDownloadClickListener(this));
        fullSpeedButton.setOnClickListener(new FullSpeedDownloadClickListener(this));
        launchButton.setOnClickListener(new LaunchFullApkClickListener(this));
        // First shown through showAtBottomRight or showAtBottomLeft.
        rootView.setVisibility(View.GONE);
        parent.addView(rootView);
        networkStatusBar = new NetworkStatusBar(parent);
        networkStatusBar.init();
        downloadState = MiniFullApkManager.getInstance().isFullDownloading() ? 1 : 0;
        // Auto is marked at first; no saved choice is read here.
        selectBitrate(0);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void showAtBottomRight() {
        show(Gravity.BOTTOM | Gravity.RIGHT);
    }

    public void showAtBottomLeft() {
        show(Gravity.BOTTOM | Gravity.LEFT);
    }

    private void show(int gravity) {
        contentParams.gravity = gravity;
        // Asks for a new layout so the changed gravity takes effect.
        rootView.requestLayout();
        refresh();
        rootView.setVisibility(View.VISIBLE);
        // Puts the panel above the frame's other children, including the status bar and any view
        // added after it.
        rootView.bringToFront();
    }

    public void close() {
        rootView.setVisibility(View.GONE);
        if (closeListener != null) {
            // The listener always receives rootView, whichever button or tap closed the panel.
            closeListener.onClick(rootView);
        }
    }

    /**
     * Brings the switches and the download part up to date; the switches are set with their
     * listeners off, so that only a user's change acts.
     */
    public void refresh() {
        networkStatusSwitch.setOnCheckedChangeListener(null);
        // The switch mirrors whether the network status bar is currently shown.
        networkStatusSwitch.setChecked(networkStatusBar.getVisibility() == View.VISIBLE);
        networkStatusSwitch.setOnCheckedChangeListener(new VisibilityToggleListener(this));
        mobileDownloadSwitch.setOnCheckedChangeListener(null);
        mobileDownloadSwitch.setChecked(ConfigUtils.isMobileNetDownloadEnable(mContext));
        mobileDownloadSwitch.setOnCheckedChangeListener(new MobileDownloadCheckedListener(this));
        // Read again because the download speed may have changed while the panel was hidden.
        downloadState = MiniFullApkManager.getInstance().isFullDownloading() ? 1 : 0;
        updateSpeedButtons();
        updateDownloadInfo();
    }

    public void destroy() {
        networkStatusBar.destroy();
        parent.removeView(rootView);
    }

    void updateDownloadInfo() {
        boolean ready = MiniFullApkManager.getInstance().isFullApkReady(mContext);
        // CGUtil.mProgress is the live value the float ball's download listener keeps; the saved
        // one lags by up to 5 s.
        int progress = ready ? 100 : CGUtil.mProgress;
        String text;
        // Example: not ready, started, downloadState 1 and CGUtil.mProgress 42 give the full-speed
        // text followed by 42%.
        if (ready) {
            text = "完整包已下载完成";
        } else if (!MiniFullApkManager.getInstance().isDownloadStared()) {
            text = "完整包未开始下载 " + progress + "%";
        } else {
            // The label follows downloadState, while updateSpeedButtons reads the manager
            // directly.
            text = (downloadState == 1 ? "满速下载中 " : "普通下载中 ") + progress + "%";
        }
        downloadInfoText.setText(text);
        downloadProgress.setProgress(progress);
        // The bar's drawable is swapped to match the current speed.
        downloadProgress.setProgressDrawable(mContext.getResources().getDrawable(downloadState == 1
                ? R.drawable.download_progress_bar_full_speed_background : R.drawable.download_progress_bar_normal_speed_background));
        // Once the full package is ready, the launch button replaces the speed buttons.
        launchButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        speedLayout.setVisibility(ready ? View.GONE : View.VISIBLE);
    }

    void updateSpeedButtons() {
        boolean full = MiniFullApkManager.getInstance().isFullDownloading();
        // Exactly one of the two buttons is selected.
        fullSpeedButton.setSelected(full);
        normalButton.setSelected(!full);
    }

    void reportFullSpeedState(boolean fullSpeed) {
        // Only writes a trace line; the speed itself is not changed here.
        TraceUtils.i(TAG, "float panel download speed: " + (fullSpeed ? "full" : "normal"));
    }

    /**
     * Marks quality 0 (auto), 1, 2 or 3 as the chosen one.
     */
    void selectBitrate(int index) {
        // An index outside 0 to 3 leaves every button unselected.
        for (int i = 0; i < qualityButtons.length; i++) {
            qualityButtons[i].setSelected(i == index);
        }
    }
}
