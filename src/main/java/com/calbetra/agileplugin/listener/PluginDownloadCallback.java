/*
 * Reads the whole answer into memory, decodes it as UTF-8 and parses it with whichever
 * PluginProvider is current at that moment. A parse error, a null parse result and a success flag
 * of false all land in onError. Every query problem therefore reaches the listener as one failure
 * result.
 */
package com.calbetra.agileplugin.listener;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.download.DownloadResponse;
import com.calbetra.agileplugin.download.HttpRequester;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.log.PluginLog;
import com.calbetra.agileplugin.utils.PluginUtils;

import java.io.ByteArrayOutputStream;

/**
 * The update server's answer: a newer version goes on to its download (UpdateManager.downloadUpdate);
 * "no update" is a success with status 0; a refused or failed query is failure 101.
 */
final class PluginDownloadCallback implements HttpRequester.RequestCallback {

    final UpdateListener listener;
    final AgilePlugin plugin;
    final String logTag;
    final Context context;

    PluginDownloadCallback(UpdateListener listener, AgilePlugin plugin, String logTag, Context context) {

        this.listener = listener;
        this.plugin = plugin;
        this.logTag = logTag;
        this.context = context;
    }

    @Override
    public void cga(DownloadResponse response) {
        UpdateInfo info;
        try {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // The body is buffered fully before parsing, and a read error is caught below just
            // like a parse error.
            PluginUtils.copyFileByStream(response.getInputStream(), answer);
            info = UpdateManager.getPluginProvider().parseUpdateInfo(answer.toString("UTF-8"));
            if (!info.success) {
                throw new IllegalStateException("update server error " + info.errorCode + ": " + info.errorMessage);
            }
        } catch (Exception e) {
            onError(e);
            return;
        } finally {
            // Release runs before the branch below, so the answer's connection is closed before
            // any plugin download starts.
            response.release();
        }
        if (info.downloadInfo == null) {
            PluginLog.d(logTag, "no update for " + plugin.getPluginName());
            // A second argument of 0 marks no update, against 1 for an applied update and -1 for a
            // failure.
            listener.onSuccess(new UpdateResult(plugin.getPluginName(), 0, 0));
        } else {
            UpdateManager.downloadUpdate(context, info.downloadInfo, plugin, listener);
        }
    }

    @Override
    public void onError(Exception e) {
        PluginLog.e(logTag, "update query fail", e);
        listener.onFailure(new UpdateResult(plugin.getPluginName(), -1, 101, e));
    }
}
