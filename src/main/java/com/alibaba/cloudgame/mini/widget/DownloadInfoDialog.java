/*
 * Shows download progress for a full APK in a dialog, fed by a listener that the constructor
 * registers with MiniFullApkManager and that dismiss() removes. Progress callbacks arrive through
 * the listener, are throttled, and are posted to the main handler before they touch any view.
 * onContentViewUpdate routes them into updateProgressUI, which draws the bar, the sizes and the
 * rate, and also passes them to CGUtil. When attached, the dialog first redraws from the values
 * held in CGUtil, so it opens at the last recorded point rather than at zero.
 */
package com.alibaba.cloudgame.mini.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;
import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.download.DownloadSpeedManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

/**
 * 进度条
 */
public class DownloadInfoDialog extends CGDialog  {
    private static final String TAG = "DownloadInfoDialog";
    private ProgressBar mProgress;
    private TextView mTxtRate;

    /**
     * Used for the downloaded-size and rate text and the coloured bar when the dialog was built
     * with isFullSpeed set.
     */
    private static final int COLOR_FULL_SPEED = 0xff44d7ad;

    private static final int COLOR_NORMAL_SPEED = 0xffffffff;
    
    private TextView mTxtReceiveSize;
    private TextView mTxtTotalSize;
    private ImageView mImgFullSpeed;

    /**
     * Field initializers run before this body, so iDownloadListener is already set when it is
     * registered here. Each dialog must be dismissed to unregister it again.
     */
    public DownloadInfoDialog(Context context, boolean isFullSpeedDownload) {
        super(context);
        this.isFullSpeed = isFullSpeedDownload;
        MiniFullApkManager.getInstance().registerDownloadListener(iDownloadListener);
    }

    /**
     * Every callback that changes text posts its work to the main handler, because the callbacks
     * may not arrive on the UI thread.
     */
    private DownloadListener iDownloadListener
            = new DownloadListener() {
        @Override
        public void onPaused(boolean isNetworkLimit) {
            TraceUtils.i(TAG, "onPaused() called with: isNetworkLimit = [" + isNetworkLimit + "]");
            // Clears only the rate text to "0K/s"; the bar and sizes keep their last values.
            updateProgressRateWith0();
        }

        @Override
        public void onFinish(String filePath) {
            TraceUtils.i(TAG, "onFinish() called with: filePath = [" + filePath + "]");
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mTxtRate.setText("安装包解析中……");
                }
            });

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(int code, String reason) {
            TraceUtils.i(TAG, "onError() called with: code = [" + code + "], reason = [" + reason + "]");
            updateProgressRateWith0();
        }

        @Override
        public void onCanceled() {
            TraceUtils.i(TAG, "onCanceled() called");
            updateProgressRateWith0();
        }

        @Override
        public void onProgress(final int progress, final long receiveSize, final  long totalSize) {
            // Example: with updates at 0 ms, 300 ms and 600 ms, the 300 ms one is dropped. A final
            // call where receiveSize equals totalSize is always posted.
            final long curTime = System.currentTimeMillis();
            // throttle UI updates to at most one every 500 ms, but always show completion
            if (curTime - lastUpdateTime >= 500 || receiveSize == totalSize) {
                // update UI
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onContentViewUpdate(progress, receiveSize, totalSize);
                    }
                });
                // Set only when an update is posted, so the 500 ms window is measured from the
                // last shown update.
                lastUpdateTime = curTime;
            }
        }
    };

    /**
     * Sends a single argument, which onContentViewUpdate treats as "no speed".
     */
    private void updateProgressRateWith0() {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onContentViewUpdate(0);
            }
        });
    }

    /**
     * Zero at creation, so the first progress callback always passes the throttle.
     */
    private long lastUpdateTime = 0;
    private boolean isFullSpeed;
    @Override
    public void dismiss() {
        super.dismiss();
        TraceUtils.i(TAG, "dismiss() called");
        MiniFullApkManager.getInstance().unRegisterDownloadListener(iDownloadListener);
    }

    /**
     * Each call inflates a new layout and rebinds all view fields. The theme is picked once from
     * isFullSpeed.
     */
    @Override
    public View getContentView() {
        if (getContext() != null) {
            View view;
            if (LayoutInflater.from(getContext()) != null){
                view = LayoutInflater.from(getContext()).inflate(R.layout.download_info, null);
                TraceUtils.i(TAG, "getContentView: view"+view);
            }else{
                return null;
            }
            mProgress = (ProgressBar) view.findViewById(R.id.progress);
            mTxtReceiveSize = (TextView) view.findViewById(R.id.progress_receive_size);
            mTxtTotalSize = (TextView) view.findViewById(R.id.progress_total_size);
            mTxtRate = (TextView) view.findViewById(R.id.progress_rate);
            mImgFullSpeed = (ImageView) view.findViewById(R.id.full_speed_icon);

            if(isFullSpeed){
                mTxtReceiveSize.setTextColor(COLOR_FULL_SPEED);
                mTxtRate.setTextColor(COLOR_FULL_SPEED);
                mProgress.setProgressDrawable(view.getResources().getDrawable(R.drawable.download_progress_bar_full_speed_background));
                mImgFullSpeed.setVisibility(View.VISIBLE);
            }else{
                mTxtReceiveSize.setTextColor(COLOR_NORMAL_SPEED);
                mTxtRate.setTextColor(COLOR_NORMAL_SPEED);
                mProgress.setProgressDrawable(view.getResources().getDrawable(R.drawable.download_progress_bar_normal_speed_background));
                mImgFullSpeed.setVisibility(View.GONE);
            }

            return view;
        }
        return null;
    }

    /**
     * Redraws from the progress held in CGUtil after getPreferenceProgressInfo() loads it, before
     * any new callback arrives.
     */
    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        CGUtil.getPreferenceProgressInfo();
        TraceUtils.i(TAG, "onAttachedToWindow() called CGUtil.mProgress="+CGUtil.mProgress+" CGUtil.mReceiveSize="+CGUtil.mReceiveSize+" CGUtil.mTotalSize="+CGUtil.mTotalSize);
        updateProgressUI(CGUtil.mProgress, CGUtil.mReceiveSize, CGUtil.mTotalSize);
    }

    /**
     * Values are cast from boxed varargs, so a three-item call must pass an Integer then two
     * Longs. onProgress does this by autoboxing int, long, long. Any other length is ignored.
     */
    @Override
    public void onContentViewUpdate(Object... msg) {
        if (msg != null) {
            if (msg.length == 3) {
                int progress = (int) msg[0];
                long receiveSize = (long) msg[1];
                long totalSize = (long) msg[2];

                updateProgressUI(progress, receiveSize, totalSize);
                // Stores each shown update in CGUtil, which is where onAttachedToWindow reads its
                // starting values.
                CGUtil.updateMemoryAndDiskProgress(progress, receiveSize, totalSize);
            } else if (msg.length == 1) {
                mTxtRate.setText("0K/s");
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void updateProgressUI(int progress, long receiveSize, long totalSize) {


        // Skips setProgress when the value has not changed, so repeated throttled calls at the
        // same percentage do not redraw the bar.
        if (mProgress != null && mProgress.getProgress() != progress) {
            mProgress.setProgress(progress);
            Log.d(TAG, "updateProgressUI: "+progress);
        }

        if (mTxtTotalSize != null) {
            // Bytes to megabytes with one decimal. Example: 5242880 bytes gives "/ 5.0MB".
            mTxtTotalSize.setText(String.format("/ %.1fMB", totalSize / 1024.0 / 1024));
        }
        if (mTxtReceiveSize != null) {
            mTxtReceiveSize.setText(String.format("%.1fMB", receiveSize / 1024.0 / 1024));
        }

        // At 100 the rate text switches to a checking message and the full-speed icon is hidden
        // instead of showing a speed.
        if (progress == 100) {
            mTxtRate.setText("文件校验中……");
            mImgFullSpeed.setVisibility(View.GONE);
        } else {
            long speed = DownloadSpeedManager.getInstance().getSpeed(MiniFullApkManager.getInstance().getFullApkDownloadUrl());
            String fullSpeedTitle = isFullSpeed?"全速中 ":"";
            if (mTxtRate != null) {
                // Speeds below 1024 are shown whole with K/s. Example: 500 gives "500K/s". From
                // 1024 upward the value is divided by 1024, so 2048 gives "2.0M/s". In full-speed
                // mode both get the full-speed prefix.
                if (speed < 1024) {
                    mTxtRate.setText(LogMessageBuilder.create(fullSpeedTitle).append(String.format("%dK/s", speed)).toString());
                } else {
                    mTxtRate.setText(LogMessageBuilder.create(fullSpeedTitle).append(String.format("%.1fM/s", (float) (speed / 1024.0))).toString());
                }
            }
        }



    }


}
