/*
 * Shows full-package download progress as a circular bar plus a status icon or percentage text,
 * driven by download-manager events. The constructor inflates the layout and picks a starting
 * status from the manager. It then restores saved progress and registers for download and
 * full-speed events; destroy undoes both registrations. Every status change goes through
 * setStatus, which stores mStatus and redraws through applyStatus. Download callbacks other than
 * onCanceled post their view work to the main handler, while onFullSpeedChanged and refresh change
 * views on the calling thread.
 */
package com.alibaba.cloudgame.mini.game.floatbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.monitor.NetworkMonitor;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.widget.CircleProgressView;

public class FullApkProgressView implements DownloadListener, MiniFullApkManager.FullSpeedDownloadListener {
    private final static String TAG = "cga";
    private Context mContext;
    private View mContentView;
    private View progressTextLayout;
    private TextView mProgressPercent;
    private TextView progressText;
    private CircleProgressView progressBar;
    private ImageView statusIcon;
    private ImageView fastIcon;
    /**
     * The last percentage onProgress acted on, starting at 0; a repeated value is dropped.
     */
    private int lastProgress;

    /**
     * These five values are the only ones applyStatus handles. Any other value in mStatus would
     * leave all three overlay views hidden.
     */
    private final int STATUS_NORMAL = 0; // 未满速
    private final int STATUS_DOWNLOADING = 1; // 满速
    private final int STATUS_PAUSED = 2; // 暂停状态, 中止
    private final int STATUS_FINISHED = 3; // 全量包下载完成
    private final int STATUS_STOPPED = 4; // 停止 网络异常

    private int mStatus = STATUS_NORMAL;
    /**
     * Each array is handed to the progress bar for one status. The two single colors also tint the
     * text in the downloading and normal states. finishedColors holds the same three values as
     * downloadingColors.
     */
    private static final int COLOR_IDLE = -8477697;
    private static final int COLOR_ACTIVE = -12265555;
    private final int[] idleColors = new int[] { COLOR_IDLE, -14984972, COLOR_IDLE };
    private final int[] downloadingColors = new int[] { -12223745, COLOR_ACTIVE, -12223745 };
    private final int[] pausedColors = new int[] { -12235, -21740, -12235 };
    private final int[] finishedColors = new int[] { -12223745, COLOR_ACTIVE, -12223745 };
    private final int[] stoppedColors = new int[] { -30620, -42171, -30620 };

    public FullApkProgressView(Context context) {
        lastProgress = 0;
        mContext = context;
        // Without an inflater the constructor returns early, leaving every view null and no
        // listener registered.
        if (LayoutInflater.from(context) == null) {
            return;
        }
        mContentView = LayoutInflater.from(context).inflate(R.layout.mini_game_float_circle_progress_layout, null);
        progressTextLayout = mContentView.findViewById(R.id.progress_text_layout);
        mProgressPercent = (TextView) mContentView.findViewById(R.id.progress_text_percent);
        progressText = (TextView) mContentView.findViewById(R.id.progress_text);
        progressBar = (CircleProgressView) mContentView.findViewById(R.id.progressBar);
        statusIcon = (ImageView) mContentView.findViewById(R.id.status_icon);
        fastIcon = (ImageView) mContentView.findViewById(R.id.icon_fast);

        // Order of checks: a ready package wins. A download not yet started shows paused.
        // Otherwise the manager's full-speed flag picks downloading or normal.
        if (MiniFullApkManager.getInstance().isFullApkReady(mContext)) {
            setStatus(STATUS_FINISHED);
        } else if (!MiniFullApkManager.getInstance().isDownloadStared()) {
            setStatus(STATUS_PAUSED);
        } else {
            if (MiniFullApkManager.getInstance().isFullDownloading()) {
                setStatus(STATUS_DOWNLOADING);
            } else {
                setStatus(STATUS_NORMAL);
            }
        }

        // Runs before CGUtil.mProgress, mReceiveSize and mTotalSize are read on the next line, so
        // whatever it sets there is what the bar first shows.
        CGUtil.getPreferenceProgressInfo();
        updateProgress(CGUtil.mProgress, CGUtil.mReceiveSize, CGUtil.mTotalSize);

        // Registration comes last, after every view is found and the first status is drawn.
        MiniFullApkManager.getInstance().registerDownloadListener(this);
        MiniFullApkManager.getInstance().registerFullSpeedDownloadListener(this);
    }

    private void setStatus(int status) {
        mStatus = status;
        applyStatus();
    }

    private void hideAllViews() {
        progressTextLayout.setVisibility(View.INVISIBLE);
        fastIcon.setVisibility(View.INVISIBLE);
        statusIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Every call first makes the text layout, fast icon and status icon invisible, then shows only
     * what the status needs. Downloading shows the text and fast icon, normal shows only the text,
     * and finished, paused and stopped show the status icon with their own image. The bar's colors
     * are replaced in all five cases.
     */
    private void applyStatus() {
        hideAllViews();
        switch (mStatus) {
            case STATUS_DOWNLOADING: {
                progressBar.setProgressColor(downloadingColors);
                progressTextLayout.setVisibility(View.VISIBLE);
                mProgressPercent.setTextColor(COLOR_ACTIVE);
                progressText.setTextColor(COLOR_ACTIVE);
                fastIcon.setVisibility(View.VISIBLE);
                break;
            }
            case STATUS_FINISHED: {
                progressBar.setProgressColor(finishedColors);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.finish_icon);
                break;
            }
            case STATUS_PAUSED: {
                progressBar.setProgressColor(pausedColors);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.pause_icon);
                break;
            }
            case STATUS_NORMAL: {
                progressBar.setProgressColor(idleColors);
                progressTextLayout.setVisibility(View.VISIBLE);
                mProgressPercent.setTextColor(COLOR_IDLE);
                progressText.setTextColor(COLOR_IDLE);
                break;
            }
            case STATUS_STOPPED: {
                progressBar.setProgressColor(stoppedColors);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.stop_icon);
                break;
            }
        }
    }

    @Override
    public void onFullSpeedChanged(boolean isFullSpeed) {
        // Only toggles between normal and downloading. In the paused, finished or stopped states a
        // full-speed change is ignored until another event sets normal or downloading.
        if (mStatus == STATUS_NORMAL && isFullSpeed) {
            setStatus(STATUS_DOWNLOADING);
        } else if (mStatus == STATUS_DOWNLOADING && !isFullSpeed) {
            setStatus(STATUS_NORMAL);
        }
    }

    public void destroy() {
        MiniFullApkManager.getInstance().unRegisterDownloadListener(this);
        MiniFullApkManager.getInstance().unRegisterFullSpeedDownloadListener(this);
    }

    public View getView() {
        return mContentView;
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onError(int err, String msg) {
        // Every error, whatever its code, moves to the stopped state on the main thread.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setStatus(STATUS_STOPPED);
            }
        });
    }

    @Override
    public void onFinish(String path) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setStatus(STATUS_FINISHED);
            }
        });
    }

    @Override
    public void onPaused(boolean isUserPaused) {
        // User and non-user pauses both show the paused state.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setStatus(STATUS_PAUSED);
            }
        });
    }

    @Override
    public void onProgress(final int progress, final long receivedSize, final long totalSize) {
        // Only a changed percentage is handled. For example, 42 after 42 is dropped, while 43
        // after 42 posts an update. lastProgress is set right after posting, before the posted
        // work runs.
        if (progress != lastProgress) {
            LogUtils.i(TAG, "onProgress:" + progress);
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Each accepted progress event re-derives downloading versus normal from the
                    // manager. So a paused or stopped icon is replaced once progress moves again.
                    if (MiniFullApkManager.getInstance().isFullDownloading()) {
                        setStatus(STATUS_DOWNLOADING);
                    } else {
                        setStatus(STATUS_NORMAL);
                    }
                    updateProgress(progress, receivedSize, totalSize);
                    // The same three values are handed to CGUtil after the bar is updated.
                    CGUtil.updateMemoryAndDiskProgress(progress, receivedSize, totalSize);
                }
            });
            lastProgress = progress;
        }
    }

    @Override
    public void onStart() {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A start clears any paused, stopped or finished state and picks downloading or
                // normal from the manager.
                if (MiniFullApkManager.getInstance().isFullDownloading()) {
                    setStatus(STATUS_DOWNLOADING);
                } else {
                    setStatus(STATUS_NORMAL);
                }
            }
        });
    }

    public void refresh() {
        // Only switches to stopped when the network is down. A restored connection changes nothing
        // here; the next download callback sets the status again.
        if (!NetworkMonitor.getInstance().isNetworkConnected()) {
            setStatus(STATUS_STOPPED);
        }
    }

    private void updateProgress(int progress, long receivedSize, long totalSize) {
        // The bar animates from its current value to the new one with a duration argument of 500,
        // for example from 30 to 45. The text then shows the bare number, such as 45.
        int curProgress = this.progressBar.getProgress();
        this.progressBar.showAnimation(curProgress, progress, 500);
        this.progressText.setText(progress+"");
    }

}
