/*
 * Counts the bytes fed in through onReceiveBytes and keeps a speed estimate in KB/s, resampled
 * about every 200 ms. It can also block the calling thread to cap throughput. setLimitRate
 * converts its argument to bytes per millisecond and forwards that value to SmartDownloadManager.
 * Each onReceiveBytes call runs the speed update and then the throttle, so any sleep happens on
 * the thread that delivers the bytes.
 */
package com.alibaba.cloudgame.mini.download;

import android.os.SystemClock;

import com.alibaba.cloudgame.mini.utils.LogUtils;

public class DownloadSpeedLimiter {

    private final static String TAG = "download- DownloadSpeedLimiter";

    private float lastSampleBytes;

    private long lastSampleTime;

    private long speed;

    private float totalBytes;

    private long receivedBytes;

    private float lastLimitBytes;

    private long lastLimitTime;

    // bytes per millisecond; 0 means unlimited
    private float limitRate = 0;

    private static final long SAMPLE_INTERVAL = 200;

    private void updateSpeed() {
        // The first call only seeds the sample time, so the first speed value appears after at
        // least 200 ms.
        if (lastSampleTime <= 0) {
            lastSampleTime = SystemClock.elapsedRealtime();
        }

        long now = SystemClock.elapsedRealtime();
        long timeDiff = now - lastSampleTime;

        if (timeDiff >= SAMPLE_INTERVAL) {
            float byteDiff = totalBytes - lastSampleBytes;
            // Example: 51200 bytes over 250 ms gives 51200 / 250 * 1000 / 1024 = 200 KB/s.
            speed = (long) (byteDiff / timeDiff * 1000f / 1024f);
            lastSampleTime = now;
            lastSampleBytes = totalBytes;
        }
    }

    // Sleeps out the rest of the window once more than limitRate * SAMPLE_INTERVAL bytes arrived in it
    private void throttle() {
        if (limitRate > 0 && totalBytes - lastLimitBytes > limitRate * SAMPLE_INTERVAL) {
            long now = SystemClock.elapsedRealtime();
            long timeDiff = now - lastLimitTime;
            if (timeDiff < SAMPLE_INTERVAL) {
                try {
                    Thread.sleep(SAMPLE_INTERVAL - timeDiff);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller. The window still resets below
                    // even when the sleep was cut short.
                    Thread.currentThread().interrupt();
                }
            }
            lastLimitTime = SystemClock.elapsedRealtime();
            lastLimitBytes = totalBytes;
        }
    }

    public long getSpeed() {
        return speed;
    }

    public void setLimitRate(float kbps) {
        // Example: 256 gives 262.144 bytes/ms. The throttle then trips after about 52429 bytes
        // within a 200 ms window.
        limitRate = kbps * 1024f / 1000f;
        SmartDownloadManager.getInstance().setLimitSpeed(limitRate);
    }

    public void onReceiveBytes(int byteCount) {
        // Logs only the first chunk, while the byte total is still zero.
        if (totalBytes == 0) {
            LogUtils.i(TAG, "bwe- onReceiveByte=" + byteCount);
        }
        receivedBytes += byteCount;
        totalBytes = receivedBytes;
        updateSpeed();
        throttle();
    }
}
