/*
 * Drives the DownloadSpeedManager ladder for one URL key and reads the applied cap back from
 * SmartDownloadManager. It then checks DownloadSpeedLimiter on its own: its KB/s meter, which runs
 * on Robolectric's looper clock, and its sleep once a window's byte allowance is used up.
 */
package com.alibaba.cloudgame.mini.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cloudgame.mini.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The speed ladder (256..2048 KB/s, paused level 8 KB/s) and the per-URL meter and throttle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadSpeedManagerTest {
    /**
     * One KB/s in the bytes-per-millisecond unit that getLimitSpeed reports: 1024 bytes over 1000
     * ms, so 256 KB/s is 262.144 bytes/ms.
     */
    private static final float BYTES_PER_MS_PER_KB = 1024f / 1000f;

    @Before
    public void setUp() {
        ContextUtils.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Converts the cap back to KB/s, e.g. 2097.152 / 1.024 = 2048.
     */
    private static float appliedKbps() {
        return SmartDownloadManager.getInstance().getLimitSpeed() / BYTES_PER_MS_PER_KB;
    }

    @Test
    public void ladderStepsUpToTheTopAndDownToThePausedLevel() {
        String key = "http://127.0.0.1/ladder.apk";
        DownloadSpeedManager manager = DownloadSpeedManager.getInstance();
        // The ladder calls below address this limiter by the same URL key.
        manager.registerLimiter(key, new DownloadSpeedLimiter());
        manager.resetSpeed(key);
        assertEquals(256, appliedKbps(), 0.01);
        // Three steps already reach 2048 (512, 1024, 2048), so the fourth shows that the top
        // holds.
        for (int i = 0; i < 4; i++) {
            manager.increaseDownloadSpeed(key);
        }
        assertEquals(2048, appliedKbps(), 0.01);
        manager.reduceDownloadSpeed(key);
        assertEquals(1024, appliedKbps(), 0.01);
        // From 1024 the three steps go to 512, then 256, then the paused level 8, which is the
        // step below 256.
        manager.reduceDownloadSpeed(key);
        manager.reduceDownloadSpeed(key);
        manager.reduceDownloadSpeed(key);
        assertEquals(8, appliedKbps(), 0.01);
        // Stepping up from the paused level returns to 256, the bottom of the ladder.
        manager.increaseDownloadSpeed(key);
        assertEquals(256, appliedKbps(), 0.01);
    }

    @Test
    public void limiterMeasuresKilobytesPerSecondAndHoldsTheReaderPastTheLimit() {
        DownloadSpeedLimiter limiter = new DownloadSpeedLimiter();
        limiter.onReceiveBytes(1);
        // Advances the Robolectric clock 250 ms. With the 51199 bytes below, 51200 bytes (50 KB)
        // in 0.25 s read as 200 KB/s.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        limiter.onReceiveBytes(51199);
        assertEquals(200, limiter.getSpeed());

        // 100 KB/s allows 20480 bytes a 200 ms window: the window after the first is slept out
        limiter.setLimitRate(100);
        limiter.onReceiveBytes(30000);
        // Wall-clock time, because the throttle's wait is a real sleep; 150 rather than 200 ms
        // leaves slack.
        long start = System.nanoTime();
        limiter.onReceiveBytes(30000);
        assertTrue((System.nanoTime() - start) / 1000000 >= 150);

        // no limit, no wait
        limiter.setLimitRate(0);
        // At 100 KB/s, 300000 bytes would take about 2.9 s; with the limit at 0 the call returns
        // at once.
        start = System.nanoTime();
        limiter.onReceiveBytes(300000);
        assertTrue((System.nanoTime() - start) / 1000000 < 150);
    }
}
