/*
 * Each test starts a local file server and the app, builds a plain Activity to host dialogs, and
 * calls CGDialogUtil directly with a game event code and its JSON payload. It then reads the
 * latest dialog through Robolectric's ShadowDialog. The progress test points the full-apk download
 * URL at the local server and attaches the ring view, the download dialog and the notification. It
 * starts the download and waits on a listener latch before checking that all three show 100.
 * tearDown clears the trial-timeout flag and the last dialog, because CGDialogUtil keeps them in
 * static state that later tests would see.
 */
package com.alibaba.cloudgame.mini.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.game.floatbar.FullApkProgressView;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.FullApkFileServer;

/** The game-code dialogs, and the download progress on the float ball ring, the dialog and the notification. */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest {
    /**
     * The Application returned by startApp; it is passed to startUpdate and used to reach the
     * NotificationManager.
     */
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        FullApkFileServer.start();
        app = CoreTestSupport.startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        CGDialogUtil.setIsTryTimeout(false);
        CGDialogUtil.dismissLastDialog();
    }

    /**
     * Reads the dialog's title view; a dialog without that view makes this throw a
     * NullPointerException.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.cg_dialog_title)).getText().toString();
    }

    @Test
    public void trialTimeLeftOffersFullSpeedDownload() {
        // The payload duration is in seconds: 300 s gives the 5 minutes shown in the title.
        CGDialogUtil.showDialog(activity, "402020", "{\"duration\":300}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("试玩时间剩余5分钟", title(dialog));
        dialog.findViewById(R.id.cg_dialog_action_confirm).performClick();
        // Confirm starts the full download at once, and the next dialog shown must be a
        // DownloadInfoDialog.
        assertTrue(MiniFullApkManager.getInstance().isFullDownloading());
        Dialog fullSpeed = ShadowDialog.getLatestDialog();
        assertTrue(fullSpeed instanceof DownloadInfoDialog && fullSpeed.isShowing());
    }

    @Test
    public void trialOverWithoutTheApkAsksToWait() {
        // An empty payload is accepted for this code; the flag checked below is the static one
        // tearDown resets.
        CGDialogUtil.showDialog(activity, "701010", "");
        assertEquals("云游戏极速版试玩结束", title(ShadowDialog.getLatestDialog()));
        assertTrue(CGDialogUtil.getIsTryTimeout());
    }

    @Test
    public void downloadFinishedCountsDownThenLaunchesTheFullGame() {
        CGDialogUtil.showDialog(activity, CGDialogUtil.CODE_DOWNLOAD_FINISH, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("游戏完整资源下载完成", title(dialog));
        // Six seconds of looper time let the countdown run out. The dialog must then be closed,
        // and a LoadingDialog must appear among every dialog shown so far.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(!dialog.isShowing());
        // plugin mode: the loading overlay covers the plugin start
        boolean loading = false;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            loading |= shown instanceof LoadingDialog;
        }
        assertTrue(loading);
    }

    @Test
    public void progressShowsOnTheRingTheDialogAndTheNotification() throws Exception {
        // The URL uses the port the local file server chose, so the download is served from this
        // machine.
        MiniConfigManager.getInstance().updateFromJson("{\"pkgDownloadUrl\":\"http://127.0.0.1:" + FullApkFileServer.port() + "/full.apk\"}");
        FullApkProgressView ring = new FullApkProgressView(activity);
        CGDialogUtil.showNormalDownloadDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        FullApkDownloadNotification notification = new FullApkDownloadNotification(activity);
        notification.init();
        notification.show();
        // The download runs off the main thread, so the test blocks on this latch until onFinish,
        // for at most 20 s.
        final CountDownLatch finished = new CountDownLatch(1);
        MiniFullApkManager.getInstance().registerDownloadListener(new DownloadListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress, long receivedSize, long totalSize) { }
            @Override public void onPaused(boolean isNetworkLimit) { }
            @Override public void onCanceled() { }
            @Override public void onError(int code, String msg) { }
            @Override public void onFinish(String path) {
                finished.countDown();
            }
        });
        MiniFullApkManager.getInstance().startUpdate(app);
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // One second of main-looper time is run so that posted progress updates reach the views
        // before they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(100, ((CircleProgressView) ring.getView().findViewById(R.id.progressBar)).getProgress());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
        // The notification is looked up under id 1; its title, small icon and progress extra must
        // show the finished state.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("下载完成", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        // The notification and the ring were created outside any dialog, so they are released here
        // and not in tearDown.
        notification.dismiss();
        ring.destroy();
    }
}
