/*
 * Picks and shows the cloud-game dialogs for the trial and full-package download flow. showDialog
 * maps a message code to one of the flow dialogs, choosing by whether the full package is ready,
 * the network state and whether full-speed download is running. Each dialog is configured through
 * a CGDialog.Builder and applied to either a CGDialogImpl or a DownloadInfoDialog before show().
 * The static isTryTimeout flag is shared between the trial-ended path and the download-finished
 * dialog. The launch paths end in switchPluginGame, which needs an Activity context to start the
 * full package.
 */
package com.alibaba.cloudgame.mini.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.download.SmartDownloadManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.fullapk.event.FullApkEventDispatcher;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;
import com.alibaba.cloudgame.mini.utils.NetworkUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CGDialogUtil {

    private static final String TAG = "CGDialogUtil";
    /**
     * Routing code for the download-finished dialog; unlike the numeric codes in showDialog, this
     * is a named constant that callers pass in.
     */
    public static final String CODE_DOWNLOAD_FINISH = "code_100";

    // 试玩时间是否已结束
    private static boolean isTryTimeout;

    /**
     * Only dismisses whatever CGDialog has recorded in its static sLastCGDialog; a null reference
     * is skipped, so this is a no-op when no dialog was recorded.
     */
    public static void dismissLastDialog() {
        if (CGDialog.sLastCGDialog != null) {
            TraceUtils.i(TAG, "dismissLastDialog: sLastCGDialog=" + CGDialog.sLastCGDialog);
            CGDialog.sLastCGDialog.dismiss();
        }
    }

    /**
     * Read by showDialogFullApkDownloadFinish to decide whether the continue-playing button
     * appears.
     */
    public static boolean getIsTryTimeout() {
        return isTryTimeout;
    }

    /**
     * showDialog only ever sets the flag to true (code "701010"); this setter is the only way in
     * this class to clear it again.
     */
    public static void setIsTryTimeout(boolean isTryTimeout) {
        CGDialogUtil.isTryTimeout = isTryTimeout;
    }

    /**
     * 根据消息码展示对应弹窗
     */
    public static void showDialog(Context context, String code, String message) {
        // A null code makes the string switch throw a NullPointerException, which the catch below
        // logs; an unknown code falls through every case and shows nothing.
        TraceUtils.i(TAG, "showDialog() called with: code = [" + code + "], message = [" + message + "]");

        try {
            switch (code) {
                case "402020":
                    // 剩 xxx 分钟，去下载
                    if (!MiniFullApkManager.getInstance().isFullApkReady(context)) {
                        // getInteger returns an Integer, so a missing "duration" key unboxes to a
                        // NullPointerException that lands in the catch block, as does unparseable
                        // JSON.
                        JSONObject messageJson = JSON.parseObject(message);
                        // Seconds are turned into whole minutes by integer division, truncating: a
                        // duration of 359 gives 359 / 60 = 5, so the dialog says 5 minutes.
                        int durationInMin = messageJson.getInteger("duration") / 60;
                        showDialogLeftMinuteDownloadUnFinish(context, durationInMin + "");
                    } else {
                        JSONObject messageJson = JSON.parseObject(message);
                        int durationInMin = messageJson.getInteger("duration") / 60;
                        showDialogRemindWithDownFinishWithTryTime(context, durationInMin + "");
                    }
                    break;
                case "701010":
                    // 试玩结束
                    isTryTimeout = true;
                    // The flag is set before any dialog is built, so a download-finished dialog
                    // shown after this point omits its continue-playing button.
                    SmartDownloadManager.getInstance().closeBweAssign();
                    // Once the trial has ended, only the package state picks the dialog: waiting
                    // for download, or restart into the full version.
                    if (!MiniFullApkManager.getInstance().isFullApkReady(context)) {
                        showDialogTimeOutUnDownFinish(context);
                    } else {
                        showDialogTryFinishWithTryTimeAndDownFinish(context);
                    }
                    break;
                case CODE_DOWNLOAD_FINISH:
                    // 下载完成弹窗
                    TraceUtils.i(TAG, "showDialog isTryTimeout=" + isTryTimeout + ", isGameScreenReady=" + CloudGameManager.getInstance().isGameScreenReady());
                    // The logged flags are the same two that showDialogFullApkDownloadFinish
                    // checks when adding the cancel button.
                    showDialogFullApkDownloadFinish(context);
                    break;
            }
        } catch (Throwable throwable) {
            // json反序列化可能抛出异常
            TraceUtils.e(TAG, throwable.getMessage());
        }
    }

    public static void showDialogFinishConfirm(Context context) {
        // Not cancelable by back press or outside touch, so the user must pick one of the two
        // buttons; cancel has an empty listener and only closes the dialog.
        CGDialog.Builder builder = new CGDialog.Builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false).setIsGame(false).setDrawableId(null)
                .setTitle(context.getString(R.string.alicg_dialog_title_exit_game)).setSingleStyle(false)
                .setCancelButton(context.getString(R.string.alicg_dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setConfirmButton(context.getString(R.string.alicg_gameplayer_dialog_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exiting is delegated entirely to CGUtil.exitGame; the dialog itself is
                        // not dismissed here.
                        CGUtil.exitGame();
                    }
                });

        CGDialog dialog = new CGDialogImpl(context);
        dialog.apply(builder);
        dialog.show();
    }

    /*********************************************** 较完整资源包下载进度弹框 开始 ***********************************************/

    public static void showNormalDownloadDialog(final Context context) {
        // The second constructor argument is false here and true in the callers where full-speed
        // download is on or being turned on.
        final DownloadInfoDialog dialog = new DownloadInfoDialog(context, false);
        CGDialog.Builder builder = new CGDialog.Builder()
                .setTitle("正在下载资源包")
                .setSingleStyle(false)
                .setConfirmButton("全速下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Full speed is switched on before the follow-up dialog is shown, and that
                        // dialog's dismiss listener switches it back.
                        MiniFullApkManager.getInstance().fullSpeedDownload();
                        showDialogSwitchFullDownload(context);
                    }
                })
                .setCancelButton("回到游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.apply(builder);
        dialog.show();
        TraceUtils.i(TAG, "showDialogSwitchFullDownload: dialog=" + dialog);
    }

    private static void showDialogSwitchFullDownload(final Context context) {
        // The dialog is final so the confirm listener below can dismiss it.
        final DownloadInfoDialog dialog = new DownloadInfoDialog(context, true);
        CGDialog.Builder builder = new CGDialog.Builder()
                .setTitle("正在全速下载资源包")
                .setSingleStyle(true)
                .setConfirmButton("回到普通下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        // Every way this dialog closes, the button, the back key or an outside touch (no
        // cancelable flags are set), goes through this listener, so full speed lasts only while
        // the dialog is open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MiniFullApkManager.getInstance().normalDownload();
            }
        });

        dialog.apply(builder);
        dialog.show();
        TraceUtils.i(TAG, "showDialogSwitchFullDownload: dialog=" + dialog);
    }

    /*********************************************** 较完整资源包下载进度弹框 结束 ***********************************************/

    /**************************************************** 流程点对应的弹框 **************************************************/

    /**
     * 完整包下载完成，倒计时后进入完整版
     */
    public static void showDialogFullApkDownloadFinish(final Context context) {
        // Final so the countdown callback can dismiss it before launching.
        final CGDialog dialog = new CGDialogImpl(context);
        CGDialog.Builder builder = new CGDialog.Builder()
                .setTopIconResId(R.drawable.download_finish_icon)
                .setTitle("游戏完整资源下载完成")
                .setMessage("即将重启，畅玩游戏")
                .setSingleStyle(false)
                .setCountDownUpdateText(true, new CGDialog.ICountDownCallback() {
                    @Override
                    public void countDownFinish() {
                        // The countdown path and the confirm button run the same report, dispatch,
                        // launch and release sequence; only the countdown path dismisses
                        // explicitly.
                        dialog.dismiss();
                        Map<String, Object> attr = new HashMap<>();
                        attr.put("state", "1");
                        MonitorManager.getInstance().reportFullApkEvent("updateDialog", attr);
                        FullApkEventDispatcher.getInstance().onUpdateConfirmClick();
                        // The launch is requested before the cloud game is released; with a
                        // non-Activity context nothing is launched, but release still runs.
                        switchPluginGame(context);
                        CloudGameManager.getInstance().release();
                    }
                })
                .setConfirmButton("立即启动", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> attr = new HashMap<>();
                        attr.put("state", "1");
                        MonitorManager.getInstance().reportFullApkEvent("updateDialog", attr);
                        FullApkEventDispatcher.getInstance().onUpdateConfirmClick();
                        switchPluginGame(context);
                        CloudGameManager.getInstance().release();
                    }
                });

        // 游戏画面已就绪且试玩未结束时才显示继续游戏按钮
        if (CloudGameManager.getInstance().isGameScreenReady() && !isTryTimeout) {
            // The button is added only while the game screen is ready and the trial has not ended;
            // otherwise the user can only launch, manually or by countdown.
            builder.setCancelButton("继续游戏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeRunnable is called on the dialog before the cancel is reported, ahead
                    // of the "state" value 2 report, which distinguishes it from the launch paths'
                    // 1.
                    dialog.removeRunnable();
                    Map<String, Object> attr = new HashMap<>();
                    attr.put("state", "2");
                    MonitorManager.getInstance().reportFullApkEvent("updateDialog", attr);
                    FullApkEventDispatcher.getInstance().onUpdateCancelClick();

                    // Only this cancel path refreshes the float bar; the remaining-time dialog's
                    // cancel does not.
                    CloudGameManager.getInstance().refreshFloatBar();
                }
            });
        }

        dialog.apply(builder);
        dialog.show();
        TraceUtils.i(TAG, "showDialogFullApkDownloadFinish: dialog=" + dialog);
    }


    /**
     * 完整包下载完成，但试玩时间结束
     */
    public static void showDialogTryFinishWithTryTimeAndDownFinish(final Context context) {
        // Unlike the download-finished dialog, this one offers no continue option and neither path
        // reports a monitor event nor releases the cloud game.
        final CGDialog dialog = new CGDialogImpl(context);
        CGDialog.Builder builder = new CGDialog.Builder().setTopIconResId(R.drawable.download_and_try_finish_icon)
                .setTitle("试玩时间已结束")
                .setMessage("请重启，畅玩完整版游戏")
                .setSingleStyle(true)
                .setCountDownUpdateText(true, new CGDialog.ICountDownCallback() {
                    @Override
                    public void countDownFinish() {
                        // The countdown dismisses the dialog and launches; the manual button only
                        // launches.
                        dialog.dismiss();
                        switchPluginGame(context);
                    }
                })
                .setConfirmButton("立即启动", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchPluginGame(context);
                    }
                });
        dialog.apply(builder);
        dialog.show();
        TraceUtils.i(TAG, "showDialogDownFinishWithNoTryTime: dialog=" + dialog);
    }

    /**
     * 试玩时间剩余，完整包没有下载完成，询问是否全速下载
     */
    public static void showDialogLeftMinuteDownloadUnFinish(final Context context, final String leftTimeInMin) {
        // Every branch below assigns the dialog, so it is never null when apply is reached.
        CGDialog dialog = null;
        final String title = "试玩时间剩余" + leftTimeInMin + "分钟";
        final String message = "建议全速下载资源后畅玩游戏";
        CGDialog.Builder builder = new CGDialog.Builder()
                .setTitle(title)
                .setMessage(message);

        // Downloading is considered allowed on Wi-Fi or when mobile-network download has been
        // enabled in the config; otherwise the third branch asks first.
        if (NetworkUtils.isWifiConnected(context) || ConfigUtils.isMobileNetDownloadEnable(context)) {
            // Already at full speed: a single continue button, with no countdown and no download
            // action.
            if (MiniFullApkManager.getInstance().isFullDownloading()) {
                // 全速下载中
                dialog = new DownloadInfoDialog(context, true);
                builder.setSingleStyle(true).setConfirmButton("继续游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                // 普通下载中
                dialog = new DownloadInfoDialog(context, false);
                // A typed alias so the countdown callback can dismiss it as a DownloadInfoDialog.
                final DownloadInfoDialog infoDialog = (DownloadInfoDialog) dialog;
                builder.setSingleStyle(false).setConfirmButton("全速下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiniFullApkManager.getInstance().fullSpeedDownload();
                        showDialogFullSpeedDownload(context, title, message, true);
                    }
                }).setCountDownUpdateText(true, new CGDialog.ICountDownCallback() {
                    @Override
                    public void countDownFinish() {
                        // Dismissed explicitly before the full-speed dialog opens; the button path
                        // above does not dismiss this dialog.
                        infoDialog.dismiss();
                        MiniFullApkManager.getInstance().fullSpeedDownload();
                        showDialogFullSpeedDownload(context, title, message, true);
                    }
                }).setCancelButton("继续游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            // 非wifi环境且未允许移动网络下载
            dialog = new CGDialogImpl(context);
            builder.setSingleStyle(false).setConfirmButton("全速下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A download that never started is started, one already started is resumed, so
                    // the button works from either state.
                    if (!MiniFullApkManager.getInstance().isDownloadStared()) {
                        MiniFullApkManager.getInstance().startUpdate(context);
                    } else {
                        MiniFullApkManager.getInstance().resumeDownloadFullApk();
                    }

                    // Persisting the permission means later calls take the allowed-network branch
                    // instead of asking again.
                    ConfigUtils.setMobileNetDownloadEnable(context, true);

                    MiniFullApkManager.getInstance().fullSpeedDownload();
                    // Passing true gives the follow-up dialog a continue button and a countdown,
                    // since trial time remains.
                    showDialogFullSpeedDownload(context, title, message, true);
                }
            }).setCancelButton("继续游戏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        dialog.apply(builder);
        dialog.show();
        TraceUtils.i(TAG, "showDialogLeftMinuteDownloadUnFinish: dialog=" + dialog);
    }


    /**
     * 1. 完整包未下载完成
     * 2. 试玩时间结束
     */
    public static void showDialogTimeOutUnDownFinish(final Context context) {
        // Assigned in both branches below before apply.
        CGDialog dialog = null;
        CGDialog.Builder builder = new CGDialog.Builder()
                .setTitle("云游戏极速版试玩结束")
                .setMessage("请等待完整包下载完成，畅玩游戏")
                .setConfirmButton("退出游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CGUtil.exitGame();
                    }
                });
        // On an allowed network full speed is switched on as soon as the dialog is shown, with no
        // user choice, leaving only the exit button.
        if (NetworkUtils.isWifiConnected(context) || ConfigUtils.isMobileNetDownloadEnable(context)) {
            // wifi 环境 || 不受限制下载
            MiniFullApkManager.getInstance().fullSpeedDownload();
            dialog = new DownloadInfoDialog(context, true);
            builder.setSingleStyle(true);
        } else {
            // 非wifi环境且未允许移动网络下载
            dialog = new CGDialogImpl(context);
            // Here the full-speed action sits on the cancel-button slot, while confirm stays as
            // exit.
            builder.setSingleStyle(false).setCancelButton("全速下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MiniFullApkManager.getInstance().isDownloadStared()) {
                        MiniFullApkManager.getInstance().startUpdate(context);
                    } else {
                        MiniFullApkManager.getInstance().resumeDownloadFullApk();
                    }

                    ConfigUtils.setMobileNetDownloadEnable(context, true);

                    MiniFullApkManager.getInstance().fullSpeedDownload();
                    // false because the trial is over: the follow-up dialog offers only exit,
                    // without a countdown.
                    showDialogFullSpeedDownload(context, "云游戏极速版试玩结束", "请等待完整包下载完成，畅玩游戏", false);
                }
            });
        }

        dialog.apply(builder);
        dialog.show();
        TraceUtils.i(TAG, "showDialogTimeOutUnDownFinish: dialog=" + dialog);
    }


    /**
     * Always a full-speed DownloadInfoDialog in single-button style; countDown chooses between a
     * continue button that also closes by countdown and an exit-only button.
     */
    public static void showDialogFullSpeedDownload(final Context context, String title, String message, boolean countDown) {
        final DownloadInfoDialog dialog = new DownloadInfoDialog(context, true);
        CGDialog.Builder builder = new CGDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setSingleStyle(true);

        // The continue button's listener is empty; the countdown callback only dismisses and does
        // not change the download mode.
        if (countDown) {
            builder.setConfirmButton("继续游戏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setCountDownUpdateText(true, new CGDialog.ICountDownCallback() {
                @Override
                public void countDownFinish() {
                    dialog.dismiss();
                }
            });
        } else {
            // Without a countdown the dialog stays until the user exits the game.
            builder.setConfirmButton("退出游戏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CGUtil.exitGame();
                }
            });
        }
        dialog.apply(builder);
        dialog.show();
    }


    /**
     * 1. 完整包下载完成
     * 2. 剩余试玩时间
     */
    public static void showDialogRemindWithDownFinishWithTryTime(final Context context, String leftTime) {
        // Mirrors the download-finished dialog, but the continue button is always present here and
        // its cancel path does not refresh the float bar.
        final CGDialog dialog = new CGDialogImpl(context);
        CGDialog.Builder builder = new CGDialog.Builder()
                .setTitle("尊敬的玩家")
                .setMessage("试玩时间剩余" + leftTime + "分钟，重启畅玩游戏")
                .setSingleStyle(false)
                .setCountDownUpdateText(true, new CGDialog.ICountDownCallback() {
                    @Override
                    public void countDownFinish() {
                        dialog.dismiss();
                        Map<String, Object> attr = new HashMap<>();
                        attr.put("state", "1");
                        MonitorManager.getInstance().reportFullApkEvent("updateDialog", attr);
                        FullApkEventDispatcher.getInstance().onUpdateConfirmClick();
                        switchPluginGame(context);
                        CloudGameManager.getInstance().release();
                    }
                })
                .setConfirmButton("立即启动", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> attr = new HashMap<>();
                        attr.put("state", "1");
                        MonitorManager.getInstance().reportFullApkEvent("updateDialog", attr);
                        FullApkEventDispatcher.getInstance().onUpdateConfirmClick();
                        switchPluginGame(context);
                        CloudGameManager.getInstance().release();
                    }
                })
                .setCancelButton("继续游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As in the download-finished dialog, removeRunnable runs before the
                        // cancel report with "state" value 2.
                        dialog.removeRunnable();
                        Map<String, Object> attr = new HashMap<>();
                        attr.put("state", "2");
                        MonitorManager.getInstance().reportFullApkEvent("updateDialog", attr);
                        FullApkEventDispatcher.getInstance().onUpdateCancelClick();
                    }
                });
        dialog.apply(builder);
        dialog.show();
        TraceUtils.i(TAG, "showDialogDownFinishWithTryTime: dialog=" + dialog);
    }

    /**************************************************** 流程点对应的弹框 **************************************************/

    /**
     * context 需为 Activity 才能启动完整包
     */
    public static void switchPluginGame(Context context) {
        // Launching the full package takes an Activity; callers pass the dialog's context through
        // unchanged.
        if (context instanceof Activity) {
            MiniFullApkManager.getInstance().launchFullApk((Activity) context);
        } else {
            // A non-Activity context is only logged: no launch happens and no error reaches the
            // caller.
            TraceUtils.e(TAG, "context NOT activity!!!! context=" + context);
        }
    }
}
