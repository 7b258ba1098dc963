/*
 * Enumerates the states that getStatus can report for a download.
 */
package com.alibaba.cloudgame.mini.protocol.download;

public enum DownloadStatus {
    STARTED,
    COMPLETED,
    PAUSED,
    CANCELED,
    FAILED;
}
