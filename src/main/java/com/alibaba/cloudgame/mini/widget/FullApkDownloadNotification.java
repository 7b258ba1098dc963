/*
 * Shows full APK download progress as a low-priority, ongoing notification with id 1, fed by the
 * DownloadListener callbacks from MiniFullApkManager. init must run first, because it builds the
 * notification builder that show, progress updates and onFinish all reuse. show posts the saved
 * progress and registers the listener; dismiss cancels the notification and unregisters it. Only
 * progress and finish change the notification; the other callbacks do nothing.
 */
package com.alibaba.cloudgame.mini.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.NotificationUtils;

/**
 * 完整包相关通知栏管理
 */
public class FullApkDownloadNotification implements DownloadListener {
    // 更新进度条最大100
    private static final int PROGRESS_MAX = 100;
    private static final String CHANNEL_ID = "full_apk_download_progress_channel_id";
    private static final String CHANNEL_NAME = "完整包下载进度通知";

    private NotificationCompat.Builder mNotification;
    // 每隔500ms刷新一次下载
    private long lastUpdateTime = 0L;
    private Activity activity;

    public FullApkDownloadNotification(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reuses the builder from init and re-posts under id 1, which replaces the earlier
     * notification instead of adding a new one.
     */
    private void updateNotification(int progress) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        mNotification.setContentText(progress + "%").setProgress(PROGRESS_MAX, progress, false);
        notificationManager.notify(1, mNotification.build());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCanceled() {
    }

    @Override
    public void onProgress(int progress, long downloadedSize, long totalSize) {
        long currentTime = System.currentTimeMillis();
        // 把通知更新的频率降低
        if ((currentTime - lastUpdateTime >= 500) || downloadedSize == totalSize) {
            updateNotification(progress);
            lastUpdateTime = currentTime;
        }
    }

    @Override
    public void onPaused(boolean isPause) {
    }

    @Override
    public void onFinish(String localPath) {
        // 下载完成后将通知更新为100%
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        // Reuses the same builder, so the notification keeps the ongoing flag and tap action set
        // in init.
        mNotification
                .setContentTitle("下载完成")
                .setContentText("100%")
                .setProgress(PROGRESS_MAX, PROGRESS_MAX, false);
        notificationManager.notify(1, mNotification.build());
    }

    @Override
    public void onError(int status, String error) {

    }

    /**
     * Posts CGUtil.mProgress after the preference progress call, so the bar starts from that value
     * before live callbacks arrive.
     */
    public void show() {
        CGUtil.getPreferenceProgressInfo();
        updateNotification(CGUtil.mProgress);
        MiniFullApkManager.getInstance().registerDownloadListener(this);
    }

    public void dismiss() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        notificationManager.cancel(1);
        MiniFullApkManager.getInstance().unRegisterDownloadListener(this);
    }

    public void init() {
        String channelId = NotificationUtils.createNotificationChannel(activity,
                CHANNEL_ID, CHANNEL_NAME, NotificationManagerCompat.IMPORTANCE_LOW);
        // Tapping the notification starts this activity's class as a launcher entry in a new task;
        // the PendingIntent is created immutable.
        Intent intent = new Intent(activity, activity.getClass());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Construct a ProgressBar notification that will be displayed initially
        mNotification = new NotificationCompat.Builder(activity, channelId)
                .setSmallIcon(activity.getApplication().getApplicationInfo().icon)
                .setContentTitle("正在下载")
                .setContentIntent(pIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true);
    }
}
