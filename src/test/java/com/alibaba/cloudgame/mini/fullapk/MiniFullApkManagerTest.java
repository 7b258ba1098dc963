/*
 * Drives MiniFullApkManager against the loopback FullApkFileServer; before each test it starts the
 * app and points pkgDownloadUrl at the served full.apk. A Recorder registered as DownloadListener
 * turns callbacks into latches and can stop the download, or set its speed to zero, at the first
 * progress. Its await pumps the main looper while waiting, so queued callbacks land. Every
 * finished download is checked against the served file's MD5, so a stop, a zero limit or a reused
 * temp file must still yield the same bytes. The failure test points at a missing file instead and
 * expects retries, then the error dialog.
 */
package com.alibaba.cloudgame.mini.fullapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.download.SmartDownloadManager;
import com.alibaba.cloudgame.mini.fullapk.event.IFullApkEventListener;
import com.alibaba.cloudgame.mini.monitor.NetworkMonitor;
import com.alibaba.cloudgame.mini.protocol.download.DownloadStatus;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.UpdateUtils;
import com.alibaba.cloudgame.mini.widget.ErrorDialogManager;
import com.taobao.downloader.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.FullApkFileServer;

/** The full APK from the loopback server through MiniFullApkManager, as the app's start joins it. */
@RunWith(RobolectricTestRunner.class)
public class MiniFullApkManagerTest {
    private Application app;
    /**
     * The file the server sends; every finished download must match its MD5, which servedMd5
     * holds.
     */
    private File served;
    private String servedMd5;

    @Before
    public void setUp() throws Exception {
        // start() gives the directory the server sends files from, and full.apk in it is the
        // reference copy.
        served = new File(FullApkFileServer.start(), "full.apk");
        servedMd5 = Md5Util.computeFileMD5(served);
        app = CoreTestSupport.startApp();
        // The test that needs a failing download replaces this URL with its own.
        MiniConfigManager.getInstance().updateFromJson("{\"pkgDownloadUrl\":\"http://127.0.0.1:" + FullApkFileServer.port() + "/full.apk\"}");
    }

    @Test
    public void startUpdateDownloadsTheApkToItsPlace() throws Exception {
        Recorder recorder = new Recorder();
        MiniFullApkManager.getInstance().registerDownloadListener(recorder);
        // One-element arrays, so the anonymous listener can write results that the test reads
        // afterwards.
        final long[] hostSaw = new long[2];
        final String[] hostPath = new String[1];
        AcgMiniGameCore.getInstance().addFullApkEventListener(new IFullApkEventListener() {
            @Override public void onDownloadProgress(long currentSize, long totalSize) {
                hostSaw[0] = currentSize;
                hostSaw[1] = totalSize;
            }
            @Override public void onDownloadError(int errCode, String errMsg) { }
            @Override public void onDownloadFinish(String filePath) {
                hostPath[0] = filePath;
            }
            @Override public void onUpdateConfirmClick() { }
            @Override public void onUpdateCancelClick() { }
        });
        // The manager's own listener and the host listener on AcgMiniGameCore both hear this one
        // download.
        MiniFullApkManager.getInstance().startUpdate(app);
        recorder.await(recorder.finished);
        assertEquals(UpdateUtils.getApkFilePath(app), recorder.path);
        // the host's full-APK events
        assertEquals(served.length(), hostSaw[0]);
        assertEquals(served.length(), hostSaw[1]);
        assertEquals(recorder.path, hostPath[0]);
        assertEquals(servedMd5, Md5Util.computeFileMD5(new File(recorder.path)));
        // The manager records the finished file's MD5, which matches the served one.
        assertEquals(servedMd5, UpdateUtils.getFullApkMd5(app));
        assertTrue(MiniFullApkManager.getInstance().isFullApkReady(app));

        // installer mode: first the unknown-sources settings, then the installer on the provider's URI
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without permission to install unknown apps, the first call opens that settings page
        // instead of the installer.
        MiniFullApkManager.getInstance().installLaunchFullApk(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Once Robolectric reports the permission as granted, the same call starts the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MiniFullApkManager.getInstance().installLaunchFullApk(activity);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the app's content provider authority, and the URI path
        // ends with the APK file name.
        assertEquals("com.alibaba.cloudgame.mini.miniGameProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + UpdateUtils.getApkFileName()));
    }

    @Test
    public void aCompleteTempFileBecomesTheApkWithoutADownload() throws Exception {
        String url = "http://127.0.0.1:" + FullApkFileServer.port() + "/full.apk";
        String dir = UpdateUtils.getApkStoreDir(app);
        // Rebuilds the temp name the download expects: the MD5 of url, file name and store dir
        // joined by spaces, plus .temp. The copy below therefore sits where a partial download
        // would.
        File temp = new File(dir, Md5Util.computeMD5(url + " " + UpdateUtils.getApkFileName() + " " + dir) + ".temp");
        temp.getParentFile().mkdirs();
        Files.copy(served.toPath(), temp.toPath());
        // Saving the served length as the total size makes the temp file look complete.
        SharedPreferencesUtil.savePreferenceLong(app, "k_download_total_size", served.length());
        Recorder recorder = new Recorder();
        MiniFullApkManager.getInstance().registerDownloadListener(recorder);
        MiniFullApkManager.getInstance().startUpdate(app);
        recorder.await(recorder.finished);
        // onStart never fired, yet the APK ended at getApkFilePath with the served MD5 recorded.
        assertEquals(0, recorder.starts);
        assertEquals(UpdateUtils.getApkFilePath(app), recorder.path);
        assertEquals(servedMd5, UpdateUtils.getFullApkMd5(app));
    }

    @Test
    public void stopKeepsThePartAndResumeFinishesWithTheRightMd5() throws Exception {
        Recorder recorder = new Recorder();
        recorder.stopAtFirstProgress = true;
        MiniFullApkManager.getInstance().registerDownloadListener(recorder);
        MiniFullApkManager.getInstance().startUpdate(app);
        // The Recorder stopped the download at its first progress callback.
        recorder.await(recorder.paused);
        assertEquals(DownloadStatus.PAUSED, MiniFullApkManager.getInstance().getDownloadStatus());
        // A stopped part does not count as a ready APK.
        assertFalse(MiniFullApkManager.getInstance().isFullApkReady(app));

        // After resuming, the matching MD5 shows that the kept part and the rest join without gaps
        // or overlap.
        MiniFullApkManager.getInstance().resumeDownloadFullApk();
        recorder.await(recorder.finished);
        assertEquals(servedMd5, Md5Util.computeFileMD5(new File(recorder.path)));
    }

    @Test
    public void speedLimitZeroStopsAndAPositiveLimitCapsAndResumes() throws Exception {
        Recorder recorder = new Recorder();
        recorder.limitZeroAtFirstProgress = true;
        MiniFullApkManager.getInstance().registerDownloadListener(recorder);
        MiniFullApkManager.getInstance().startUpdate(app);
        // A zero limit set at the first progress leaves the download PAUSED.
        recorder.await(recorder.paused);
        assertEquals(DownloadStatus.PAUSED, MiniFullApkManager.getInstance().getDownloadStatus());

        // 2048 KB/s becomes 2048 × 1024 / 1000 = 2097.152 bytes per ms in SmartDownloadManager,
        // and the paused download then runs to the end.
        MiniFullApkManager.getInstance().setDownloadSpeed(2048);
        assertEquals(2048 * 1024f / 1000f, SmartDownloadManager.getInstance().getLimitSpeed(), 0.001f);
        recorder.await(recorder.finished);
        assertEquals(servedMd5, Md5Util.computeFileMD5(new File(recorder.path)));
    }

    @Test
    public void aFailingServerIsRetriedThreeTimesThenShowsTheErrorDialog() throws Exception {
        // Nothing is served at missing.apk, so each request fails with 404.
        MiniConfigManager.getInstance().updateFromJson("{\"pkgDownloadUrl\":\"http://127.0.0.1:" + FullApkFileServer.port() + "/missing.apk\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextUtils.setTopActivity(activity);
        StateManager.getInstance().setGameStage(GameStage.PLAY_FINISH);
        ErrorDialogManager.getInstance().init();
        // the device is online (MonitorManager.init starts the network monitor)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network the internet capability, which is what lets isNetworkConnected
        // report true below.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        NetworkMonitor.getInstance().init(app);
        assertTrue(NetworkMonitor.getInstance().isNetworkConnected());
        Recorder recorder = new Recorder();
        MiniFullApkManager.getInstance().registerDownloadListener(recorder);
        MiniFullApkManager.getInstance().startUpdate(app);
        recorder.await(recorder.failed);
        // Four onStart calls: the first attempt and three retries.
        assertEquals(4, recorder.starts);
        assertEquals(404, recorder.errorCode);
        // The dialog shows only after queued main-looper work runs.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("尊敬的玩家，游戏资源更新失败", ((TextView) dialog.findViewById(com.alibaba.cloudgame.mini.R.id.cg_dialog_title)).getText().toString());
        // Undoes the init above on the singleton.
        ErrorDialogManager.getInstance().destroy();
    }

    /**
     * Listener shared by the tests: one latch per outcome, each opened once. Its fields are
     * volatile because the test thread reads what the download callbacks write.
     */
    static class Recorder implements DownloadListener {
        final CountDownLatch paused = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        volatile String path;
        volatile boolean stopAtFirstProgress;
        volatile boolean limitZeroAtFirstProgress;
        volatile int starts;
        volatile int errorCode;

        /**
         * Up to 800 rounds, each with 250 ms of looper time and a 50 ms real wait, so at most
         * about 40 s of waiting. It fails with "no callback" if the latch is still closed.
         */
        void await(CountDownLatch latch) throws InterruptedException {
            for (int i = 0; i < 800 && latch.getCount() > 0; i++) {
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
                latch.await(50, TimeUnit.MILLISECONDS);
            }
            assertEquals("no callback", 0, latch.getCount());
        }

        @Override public void onStart() {
            // Counts attempts; the failure test expects 4.
            starts++;
        }

        @Override public void onProgress(int progress, long receivedSize, long totalSize) {
            // Each flag is cleared before acting, so only the first progress callback stops or
            // zeroes the download.
            if (stopAtFirstProgress) {
                stopAtFirstProgress = false;
                MiniFullApkManager.getInstance().stopDownloadFullApk();
            }
            if (limitZeroAtFirstProgress) {
                limitZeroAtFirstProgress = false;
                MiniFullApkManager.getInstance().setDownloadSpeed(0);
            }
        }

        /**
         * A stop and a zero limit both end here; isNetworkLimit is not checked.
         */
        @Override public void onPaused(boolean isNetworkLimit) {
            paused.countDown();
        }

        @Override public void onCanceled() { }

        @Override public void onFinish(String path) {
            this.path = path;
            finished.countDown();
        }

        @Override public void onError(int code, String msg) {
            errorCode = code;
            failed.countDown();
        }
    }
}
