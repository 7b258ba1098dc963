/*
 * Mirrors each download lifecycle callback into the shared StateManager download status, then
 * forwards it to every listener in the manager's mIDownloadListeners list. Errors, finishes and
 * progress also go through the FullApkEventDispatcher singleton before those listeners. On finish
 * it clears the manager's mDownloadStared flag, settles and stores the package MD5, and shows the
 * update dialog, so the manager's mFullApkInfo must already be set when a download completes.
 */
package com.alibaba.cloudgame.mini.fullapk;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.fullapk.event.FullApkEventDispatcher;
import com.alibaba.cloudgame.mini.protocol.download.DownloadListener;
import com.alibaba.cloudgame.mini.state.constant.DownloadStatus;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.StringUtils;
import com.alibaba.cloudgame.mini.utils.UpdateUtils;

import java.io.File;

class FullApkDownloadListener implements DownloadListener {

    /**
     * Owning manager; every callback reads its listener list, and onFinish also writes its flag
     * and package info.
     */
    final MiniFullApkManager fullApkManager;

    FullApkDownloadListener(MiniFullApkManager manager) {
        fullApkManager = manager;
    }

    @Override
    public void onCanceled() {
        // Cancel, pause and finish all map to STOP, only onError sets ERROR and only onStart sets
        // NORMAL, so pause and cancel look the same from the status alone.
        StateManager.getInstance().setDownloadStatus(DownloadStatus.STOP);
        for (DownloadListener listener: fullApkManager.mIDownloadListeners) {
            listener.onCanceled();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        StateManager.getInstance().setDownloadStatus(DownloadStatus.ERROR);
        FullApkEventDispatcher.getInstance().onDownloadError(errCode,errMsg);
        for (DownloadListener listener: fullApkManager.mIDownloadListeners) {
            listener.onError(errCode, errMsg);
        }
    }

    @Override
    public void onFinish(String filePath) {
        StateManager.getInstance().setDownloadStatus(DownloadStatus.STOP);
        fullApkManager.mDownloadStared = false;
        FullApkEventDispatcher.getInstance().onDownloadFinish(filePath);

        // A non-blank MD5 string resource takes precedence over hashing the file; for example, a
        // blank resource makes it compute the digest of filePath instead, and either value is
        // saved before the dialog is shown.
        String md5 = ContextUtils.getApplication().getString(R.string.minigame_download_full_apk_md5);
        if (!StringUtils.isBlank(md5)) {
            fullApkManager.mFullApkInfo.md5 = md5;
        } else {
            fullApkManager.mFullApkInfo.md5 = UpdateUtils.getFileMD5(new File(filePath));
        }
        UpdateUtils.saveFullApkMd5(ContextUtils.getApplication(), fullApkManager.mFullApkInfo.md5);
        fullApkManager.showFullApkUpdateDialog(ContextUtils.getApplication());

        if (fullApkManager.mIDownloadListeners.size() > 0) {
            for (DownloadListener listener: fullApkManager.mIDownloadListeners) {
                listener.onFinish(filePath);
            }
        }
    }

    @Override
    public void onPaused(boolean removeTask) {
        StateManager.getInstance().setDownloadStatus(DownloadStatus.STOP);
        for (DownloadListener listener: fullApkManager.mIDownloadListeners) {
            listener.onPaused(removeTask);
        }
    }

    @Override
    public void onProgress(int progress, long currentSize, long totalSize) {
        // Progress leaves the StateManager status untouched; the dispatcher gets only the byte
        // counts, while direct listeners also get the progress value.
        FullApkEventDispatcher.getInstance().onDownloadProgress(currentSize,totalSize);
        if (fullApkManager.mIDownloadListeners.size() > 0) {
            for (DownloadListener listener: fullApkManager.mIDownloadListeners) {
                listener.onProgress(progress, currentSize, totalSize);
            }
        }
    }

    @Override
    public void onStart() {
        StateManager.getInstance().setDownloadStatus(DownloadStatus.NORMAL);
        for (DownloadListener listener: fullApkManager.mIDownloadListeners) {
            listener.onStart();
        }
    }
}
