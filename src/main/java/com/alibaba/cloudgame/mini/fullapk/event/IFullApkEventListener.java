/*
 * Callback contract for full package events: download progress in bytes, errors, completion with
 * the file path, and the update dialog's confirm and cancel clicks.
 */
package com.alibaba.cloudgame.mini.fullapk.event;

public interface IFullApkEventListener {

    /**
     * 下载进度
     */
    void onDownloadProgress(long currentSize, long totalSize);

    /**
     * 下载错误
     */
    void onDownloadError(int errCode, String errMsg);

    /**
     * 下载完成
     */
    void onDownloadFinish(String filePath);

    /**
     * 点击下载按钮事件
     */
    void onUpdateConfirmClick();

    /**
     * 点击取消按钮事件
     */
    void onUpdateCancelClick();

}
