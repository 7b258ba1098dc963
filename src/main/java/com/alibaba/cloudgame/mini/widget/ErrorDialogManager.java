/*
 * Turns error events from the event bus into dialogs on the top activity. It picks the dialog from
 * StateManager state (network, server, access and download status, plus game stage) and from
 * whether the full APK is ready. Network errors come first: the server, download and access
 * handlers return at once while the net status is ERROR, so the dialog raised by NetErrorEvent is
 * the one the user sees. Retry buttons call resetState and then re-enter the game with the prepare
 * parameters read when the dialog was built. Update buttons schedule a full-speed full APK
 * download three seconds later. Events arrive only between init and destroy.
 */
package com.alibaba.cloudgame.mini.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.eventbus.EventBus;
import com.alibaba.cloudgame.mini.eventbus.events.AccessErrorEvent;
import com.alibaba.cloudgame.mini.eventbus.events.DownloadErrorEvent;
import com.alibaba.cloudgame.mini.eventbus.events.NetErrorEvent;
import com.alibaba.cloudgame.mini.eventbus.events.ServerErrorEvent;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.monitor.NetworkMonitor;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.mini.state.constant.AccessStatus;
import com.alibaba.cloudgame.mini.state.constant.DownloadStatus;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;
import com.alibaba.cloudgame.mini.state.constant.ServerStatus;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.LogUtils;
import com.alibaba.cloudgame.mini.utils.NetworkUtils;
import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

public class ErrorDialogManager {
    public static final String TAG = "ErrorDialogManager";

    /**
     * Stops a second network error dialog from stacking on the first; it is set when one is shown
     * and cleared only by that dialog's two buttons.
     */
    private boolean isShowingNetworkErrorDialog = false;

    private ErrorDialogManager() {

    }

    private static final class SingleHolder {
        private static final ErrorDialogManager INSTANCE = new ErrorDialogManager();
    }

    /**
     * Holder-class singleton, created on first use, so one instance holds the flag above for the
     * whole process.
     */
    public static ErrorDialogManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void destroy() {
        EventBus.getInstance().unregister(this);
    }

    /**
     * Registers this instance with EventBus, which is how the onEvent overloads below get called;
     * pair it with destroy.
     */
    public void init() {
        EventBus.getInstance().register(this);
    }

    /**
     * Returns the remaining full APK size used in the update prompt. When CGUtil.mTotalSize is
     * nonzero it computes (total - received) / 1024 / 1024, e.g. 104857600 and 52428800 give 50.0.
     * Otherwise it divides the full APK info size by 1024 only once, e.g. 51200 gives 50.0.
     */
    private double getApkToReceiveSize() {
        // Called before the static CGUtil size fields are read below.
        CGUtil.getPreferenceProgressInfo();
        double apkSize;
        if (CGUtil.mTotalSize != 0) {
            apkSize = (CGUtil.mTotalSize - CGUtil.mReceiveSize) / 1024.0 / 1024.0;
        } else {
            apkSize = MiniFullApkManager.getInstance().getFullApkInfo().apkSize / 1024.0;
        }
        return apkSize;
    }

    /**
     * The overload is chosen by event type; each one only logs and forwards to its handler.
     */
    public void onEvent(NetErrorEvent event) {
        LogUtils.i(TAG, "NetErrorEvent receive");
        showDialogNetworkError();
    }

    public void onEvent(ServerErrorEvent event) {
        LogUtils.i(TAG, "ServerErrorEvent receive");
        onServerError();
    }

    public void onEvent(DownloadErrorEvent event) {
        LogUtils.i(TAG, "DownloadErrorEvent receive");
        onDownloadError();
    }

    public void onEvent(AccessErrorEvent event) {
        LogUtils.i(TAG, "AccessErrorEvent receive");
        onAccessError();
    }

    /**
     * With an access error, a ready full APK shows the installing notice and starts the update
     * without its own dialog. A download that has not failed leads to a download prompt, and a
     * failed one only offers to exit.
     */
    private void onAccessError() {
        NetStatus netStatus = StateManager.getInstance().getNetStatus();
        if (netStatus == NetStatus.ERROR) {
            // 总是显示网络异常优先级最高
            return;
        }

        final Activity activity = ContextUtils.getTopActivity();
        if (MiniFullApkManager.getInstance().isFullApkReady(activity)) {
            showDialogFullApkInstall();
            MiniFullApkManager.getInstance().fullApkUpdateNoDialog(activity);
        } else if (StateManager.getInstance().getDownloadStatus() != DownloadStatus.ERROR) {
            showDialogFullApkDownloadNoRetry();
        } else {
            showDownloadErrorDialog();
        }
    }

    private void onDownloadError() {
        NetStatus netStatus = StateManager.getInstance().getNetStatus();
        if (netStatus == NetStatus.ERROR) {
            // 总是显示网络异常优先级最高
            return;
        }

        // In LOADING, an access error wins over a server error (exit-only rather than retry). In
        // PLAYING, only a server error shows a retry. PLAY_FINISH always shows the exit-only
        // dialog. Other stages, or no matching status, show nothing.
        switch (StateManager.getInstance().getGameStage()) {
            case LOADING:
                if (StateManager.getInstance().getAccessStatus() == AccessStatus.ERROR) {
                    showDownloadErrorDialog();
                } else if (StateManager.getInstance().getServerStatus() == ServerStatus.ERROR) {
                    showDialogOnlyRetry();
                }
                break;
            case PLAYING:
                if (StateManager.getInstance().getServerStatus() == ServerStatus.ERROR) {
                    showDialogOnlyRetry();
                }
                break;
            case PLAY_FINISH:
                showDownloadErrorDialog();
                break;
            default:
                break;
        }
    }

    private void onServerError() {
        NetStatus netStatus = StateManager.getInstance().getNetStatus();
        if (netStatus == NetStatus.ERROR) {
            // 总是显示网络异常优先级最高
            return;
        }

        // Server errors raise a dialog only while LOADING or PLAYING; any other stage is ignored.
        switch (StateManager.getInstance().getGameStage()) {
            case LOADING:
                onServerErrorOnLoad();
                break;
            case PLAYING:
                onServerErrorOnPlay();
                break;
            default:
                break;
        }
    }

    /**
     * Same choice as onAccessError, except that a failed download leads to the retry dialog
     * instead of exit-only, and the download prompt has no retry button.
     */
    private void onServerErrorOnLoad() {
        final Activity activity = ContextUtils.getTopActivity();
        if (MiniFullApkManager.getInstance().isFullApkReady(activity)) {
            showDialogFullApkInstall();
            MiniFullApkManager.getInstance().fullApkUpdateNoDialog(activity);
        } else if (StateManager.getInstance().getDownloadStatus() != DownloadStatus.ERROR) {
            showDialogFullApkDownloadNoRetry();
        } else {
            showDialogOnlyRetry();
        }
    }

    /**
     * Differs from onServerErrorOnLoad only in using the download prompt that also offers a retry.
     */
    private void onServerErrorOnPlay() {
        final Activity activity = ContextUtils.getTopActivity();
        if (MiniFullApkManager.getInstance().isFullApkReady(activity)) {
            showDialogFullApkInstall();
            MiniFullApkManager.getInstance().fullApkUpdateNoDialog(activity);
        } else if (StateManager.getInstance().getDownloadStatus() != DownloadStatus.ERROR) {
            showDialogFullApkDownloadWithRetry();
        } else {
            showDialogOnlyRetry();
        }
    }

    /**
     * Single-button dialog whose only action exits the game; it is public, so other code can show
     * it directly.
     */
    public void showDownloadErrorDialog() {
        final Activity activity = ContextUtils.getTopActivity();
        final CGDialog downloadErrDialog = new CGDialogImpl(activity);
        downloadErrDialog.apply(new CGDialog.Builder()
                .setTitle("尊敬的玩家，游戏资源更新失败")
                .setSingleStyle(true)
                .setConfirmButton("退出游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CGUtil.exitGame();
                    }
                }));
        downloadErrDialog.show();
        // The trace is written only if CGDialog.sLastCGDialog refers to this dialog after show(),
        // the same check the other dialog methods make.
        if (CGDialog.sLastCGDialog == downloadErrDialog) {
            TraceUtils.e(TAG, "showDownloadErrorDialog, " + StateManager.getInstance());
        }
    }

    private void showDialogFullApkInstall() {
        final Activity activity = ContextUtils.getTopActivity();
        CGDialog downloadDialog = new CGDialogImpl(activity);
        // No buttons are set, so this notice offers no action of its own.
        downloadDialog.apply(new CGDialog.Builder().setTitle("尊敬的玩家，游戏资源安装中，请等待"));
        downloadDialog.show();

        if (CGDialog.sLastCGDialog == downloadDialog) {
            TraceUtils.e(TAG, "showDialogFullApkInstall, " + StateManager.getInstance());
        }
    }

    private void showDialogFullApkDownloadNoRetry() {
        final Context context = ContextUtils.getTopActivity();

        CGDialog.Builder builder = new CGDialog.Builder();
        CGDialog downloadDialog;
        // On Wi-Fi, the download is scheduled at once and a progress dialog is shown. On any other
        // network, the user first sees the remaining size and must press update.
        if (NetworkUtils.isWifiConnected(context)) {
            startFullSpeedDownloadWithDelay();
            downloadDialog = new DownloadInfoDialog(context, true);
            builder.setTitle("尊敬的玩家，请等待资源更新完成，畅玩游戏");

        } else {
            downloadDialog = new CGDialogImpl(context);
            double apkSize = getApkToReceiveSize();

            // The size is formatted to one decimal place, e.g. 12.345 becomes "12.3MB".
            builder.setTitle("尊敬的玩家，需完成资源更新" + String.format("%.1fMB", apkSize) + "，畅玩游戏（建议WIFI网络下更新）")
                    .setConfirmButton("更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Schedules the download and opens a separate progress dialog carrying
                            // the Wi-Fi title.
                            startFullSpeedDownloadWithDelay();
                            showDialogFullSpeedDownload(context, "尊敬的玩家，请等待资源更新完成，畅玩游戏");
                        }
                    });
        }

        downloadDialog.apply(builder);
        downloadDialog.show();
        if (CGDialog.sLastCGDialog == downloadDialog) {
            TraceUtils.e(TAG, "showDialogFullApkDownloadNoRetry, " + StateManager.getInstance());
        }
    }

    /**
     * 点击重试按钮重新进入游戏
     */
    private void showDialogFullApkDownloadWithRetry() {
        final Context context = ContextUtils.getTopActivity();
        // Read once here, so the retry buttons re-enter the game with the parameters that were
        // current when the dialog was built.
        final AcgGamePrepareParams params = CloudGameManager.getInstance().getPrepareParams();

        CGDialog.Builder builder = new CGDialog.Builder();
        CGDialog downloadDialog;
        if (NetworkUtils.isWifiConnected(context)) {
            startFullSpeedDownloadWithDelay();
            downloadDialog = new DownloadInfoDialog(context, true);
            builder.setTitle("尊敬的玩家，游戏连接异常，请等待资源更新完成，畅玩游戏")
                    .setConfirmButton("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The reset runs first, so StateManager reports LOADING and normal
                            // statuses before the game is prepared again; download status is left
                            // untouched.
                            resetState();

                            // 重进当前游戏
                            CloudGameManager.getInstance().tryPrepareGame(context, params, false);
                        }
                    });
        } else {
            downloadDialog = new CGDialogImpl(context);
            double apkSize = getApkToReceiveSize();

            // Off Wi-Fi this dialog has two buttons: update schedules the download, and retry
            // re-enters the game without downloading.
            builder.setTitle("尊敬的玩家，游戏连接异常，需完成资源更新" + String.format("%.1fMB", apkSize) + "，畅玩游戏（建议WIFI网络下更新）")
                    .setConfirmButton("更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startFullSpeedDownloadWithDelay();
                            showDialogFullSpeedDownload(context, "尊敬的玩家，游戏连接异常，请等待资源更新完成，畅玩游戏");
                        }
                    })
                    .setCancelButton("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetState();

                            // 重进当前游戏
                            CloudGameManager.getInstance().tryPrepareGame(context, params, false);
                        }
                    });
        }
        downloadDialog.apply(builder);
        downloadDialog.show();
        if (CGDialog.sLastCGDialog == downloadDialog) {
            TraceUtils.e(TAG, "showDialogFullApkDownloadWithRetry, " + StateManager.getInstance());
        }
    }

    /**
     * 显示下载包弹框
     */
    private void showDialogFullSpeedDownload(Context context, String title) {
        // Uses DownloadInfoDialog with the same true flag as the Wi-Fi branches above, but sets
        // only a title.
        DownloadInfoDialog downloadDialog = new DownloadInfoDialog(context, true);
        downloadDialog.apply(new CGDialog.Builder().setTitle(title));
        downloadDialog.show();
    }

    /**
     * 仅带重试按钮的弹框，点击重试后重新进入游戏
     */
    private void showDialogOnlyRetry() {
        final Context context = ContextUtils.getTopActivity();
        final AcgGamePrepareParams params = CloudGameManager.getInstance().getPrepareParams();

        CGDialog.Builder builder = new CGDialog.Builder();
        final CGDialog netDialog = new CGDialogImpl(context);
        builder.setTitle("尊敬的玩家，游戏连接异常，请重试")
                .setConfirmButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetState();

                        // 重进当前游戏
                        CloudGameManager.getInstance().tryPrepareGame(context, params, false);
                    }
                });
        netDialog.apply(builder);
        netDialog.show();
        if (CGDialog.sLastCGDialog == netDialog) {
            TraceUtils.e(TAG, "showDialogOnlyRetry, " + StateManager.getInstance());
        }
    }

    /**
     * 延迟3秒后开始或恢复完整包下载，并切换为全速下载
     */
    private void startFullSpeedDownloadWithDelay() {
        // Posts to the main handler with a 3000 ms delay. When it runs, it resumes the download if
        // MiniFullApkManager reports it started, or else starts the update with the application
        // context. In both cases it then switches to full speed.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MiniFullApkManager.getInstance().isDownloadStared()) {
                    MiniFullApkManager.getInstance().resumeDownloadFullApk();
                } else {
                    MiniFullApkManager.getInstance().startUpdate(ContextUtils.getApplication());
                }
                MiniFullApkManager.getInstance().fullSpeedDownload();
            }
        }, 3 * 1000);
    }

    /**
     * Sets the stage back to LOADING and the network, server and access status to NORMAL. A caller
     * that needs a different stage must read it before this call and set it again afterwards, as
     * the network retry does.
     */
    private void resetState() {
        StateManager.getInstance().setGameStage(GameStage.LOADING);
        StateManager.getInstance().setNetStatus(NetStatus.NORMAL);
        StateManager.getInstance().setServerStatus(ServerStatus.NORMAL);
        StateManager.getInstance().setAccessStatus(AccessStatus.NORMAL);
    }

    private void showDialogNetworkError() {
        // Shows nothing while a network dialog is already up, or before CloudGameManager reports
        // the game prepared.
        if (isShowingNetworkErrorDialog || !CloudGameManager.getInstance().isPrepared()) {
            return;
        }
        isShowingNetworkErrorDialog = true;
        final AcgGamePrepareParams params = CloudGameManager.getInstance().getPrepareParams();
        final Context context = ContextUtils.getTopActivity();
        final CGDialog mNetworkDialog = new CGDialogImpl(context);
        CGDialog.Builder builder = new CGDialog.Builder();
        builder.setTitle("尊敬的玩家，网络异常，请检查后重启游戏")
                .setSingleStyle(false)
                .setCancelButton("退出游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is cleared before exiting or retrying, so a later network error
                        // can show a new dialog.
                        isShowingNetworkErrorDialog = false;
                        CGUtil.exitGame();
                    }
                })
                .setConfirmButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isShowingNetworkErrorDialog = false;

                        // If the network is still down, the same dialog is shown again instead of
                        // retrying.
                        if (!NetworkMonitor.getInstance().isNetworkConnected()) {
                            showDialogNetworkError();
                        } else {
                            // The stage is read before resetState, which would otherwise overwrite
                            // it with LOADING.
                            GameStage stage = StateManager.getInstance().getGameStage();
                            resetState();
                            switch (stage) {
                                case LOADING:
                                    // While loading, a PaaS layer that never initialized needs the
                                    // full prepareGame. Otherwise the plan is fetched if it is not
                                    // loaded, and the game is prepared again.
                                    if (!CloudGameManager.getInstance().isPaasInitialized()) {
                                        CloudGameManager.getInstance().prepareGame(context, params);
                                    } else {
                                        if (!MonitorManager.getInstance().isPlanLoaded()) {
                                            MonitorManager.getInstance().fetchPlan(null);
                                        }
                                        CloudGameManager.getInstance().tryPrepareGame(context, params, false);
                                    }
                                    break;
                                case PLAY_FINISH:
                                    CloudGameManager.getInstance().tryPrepareGame(context, params, false);
                                    break;
                                case PLAYING:
                                    // Restores PLAYING, which resetState has just replaced with
                                    // LOADING, before resuming the running game.
                                    StateManager.getInstance().setGameStage(GameStage.PLAYING);
                                    CloudGameManager.getInstance().resumeGame();
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                });
        mNetworkDialog.apply(builder);
        mNetworkDialog.show();
        // Unlike the other dialogs, this trace is written every time, with no sLastCGDialog check.
        TraceUtils.e(TAG, "showDialogNetworkError, " + StateManager.getInstance());
    }
}
