/*
 * Finishes a plugin update once its apk is downloaded. It checks that the file exists and matches
 * the expected MD5, upgrades a copy of the plugin to targetVersion, prepares it and records the
 * version, then tells the listener. Failure codes are 103 for a missing, mismatched or failed
 * download, 104 when the upgrade step refuses, 105 when the version cannot be recorded, and 107
 * for any thrown exception. Otherwise the code that prepare returned is reported. Each report is
 * skipped when the listener is null.
 */
package com.calbetra.agileplugin.listener;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.download.Downloader;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.path.PluginFiles;
import com.calbetra.agileplugin.utils.DigestUtils;
import com.calbetra.agileplugin.log.PluginLog;

import java.io.File;

final class PluginUpdateCallback implements Downloader.DownloadCallback {

    final String logTag;
    final UpdateListener listener;
    final AgilePlugin plugin;
    final UpdateInfo.DownloadInfo downloadInfo;
    final String targetVersion;
    final Context context;

    PluginUpdateCallback(String logTag, UpdateListener listener, AgilePlugin plugin, UpdateInfo.DownloadInfo downloadInfo, String targetVersion, Context context) {
        this.logTag = logTag;
        this.listener = listener;
        this.plugin = plugin;
        this.downloadInfo = downloadInfo;
        this.targetVersion = targetVersion;

        this.context = context;

    }

    @Override
    public void onFinished(File file) {
        UpdateResult result;
        try {
            PluginLog.e(logTag, "downloadPluginFile finish: ");
            if (file == null || !file.exists()) {
                if (listener != null) {
                    result = new UpdateResult(plugin.getPluginName(), -1, 103, new RuntimeException("download file: " + downloadInfo.downloadUrl + " fail."));
                    listener.onFailure(result);
                }
                return;
            }

            // An exact, case-sensitive String comparison with the server's md5, and a null
            // expected value never matches. A mismatched file is deleted so it is not kept as the
            // version's apk.
            String md5 = DigestUtils.md5HexFile(file);
            if (!md5.equals(downloadInfo.md5)) {
                file.delete();
                if (listener != null) {
                    result = new UpdateResult(plugin.getPluginName(), -1, 103, new RuntimeException("check md5 fail."));
                    listener.onFailure(result);
                }

                return;
            }
            int errorCode;
            String errorMessage;
            //升级
            AgilePlugin updatePlugin = plugin.cloneOne();
            if (updatePlugin.upgradeVersion(targetVersion)) {
                // prepare's result doubles as the failure code. 2 succeeds, -203 gets its own
                // message, and any other value, for example -5, is reported as is with a generic
                // message.
                errorCode = updatePlugin.prepare();
                // prepare() 返回 2 表示准备成功
                if (errorCode == 2) {
                    // The version is recorded only after prepare succeeds, in the internal-storage
                    // record that PluginFiles.readVersion reads.
                    if (PluginFiles.writeVersion(context, updatePlugin.getPluginName(), targetVersion)) {
                        PluginLog.e(logTag, "plugin update success, target version is " + targetVersion);
                        if (listener != null) {
                            // A second argument of 1 marks an applied update, and the third
                            // carries the server's updateType instead of an error code.
                            result = new UpdateResult(plugin.getPluginName(), 1, downloadInfo.updateType);
                            result.oldVersionCode = plugin.getVersionCode();
                            result.oldVersionName = plugin.getVersionName();
                            result.newVersionCode = updatePlugin.getVersionCode();
                            result.newVersionName = updatePlugin.getVersionName();
                            result.upgradeName = downloadInfo.upgradeName;
                            result.forceUpdate = downloadInfo.forceUpdate;
                            listener.onSuccess(result);
                        }
                        return;
                    }
                    errorCode = 105;
                    errorMessage = "set new plugin version fail.";
                } else if (errorCode == -203) {
                    errorMessage = "the plugin apk invalid or the plugin update version code is not same to the package info.";
                } else {
                    errorMessage = "prepare plugin fail.";
                }
            } else {
                errorCode = 104;
                errorMessage = "upgrade new plugin version fail, is null?";
            }

            if (listener != null) {
                result = new UpdateResult(plugin.getPluginName(), -1, errorCode, new RuntimeException(errorMessage));
                listener.onFailure(result);
            }
        } catch (Exception e) {
            if (listener != null) {
                result = new UpdateResult(plugin.getPluginName(), -1, 107, e);
                listener.onFailure(result);
            }
        }
    }

    /**
     * The download failed, as a missing file does in onFinished.
     */
    @Override
    public void onError(Exception e) {
        PluginLog.e(logTag, "downloadPluginFile error: ", e);
        if (listener != null) {
            listener.onFailure(new UpdateResult(plugin.getPluginName(), -1, 103, e));
        }
    }

}
