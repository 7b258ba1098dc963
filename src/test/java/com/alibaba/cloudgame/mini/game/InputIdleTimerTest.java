package com.alibaba.cloudgame.mini.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * While the full APK downloads, the player's touches on the game screen keep it at normal speed;
 * the plan's no-touch threshold without one switches it to full speed. The download never ends
 * here (nothing serves missing.apk), so it stays started.
 */
@RunWith(RobolectricTestRunner.class)
public class InputIdleTimerTest {

    @Test
    public void noTouchForTheThresholdGoesFullSpeedAndATouchGoesBack() {
        Application app = CoreTestSupport.startApp();
        ConfigUtils.setMobileNetDownloadEnable(app, true);
        MiniConfigManager.getInstance().updateFromJson("{\"pkgDownloadUrl\":\"http://127.0.0.1:18080/missing.apk\","
                + "\"pkgDownloadDelay\":0,\"playTimeoutStop\":30}");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        CoreTestSupport.finishPageLoad();
        assertTrue(MiniFullApkManager.getInstance().isDownloadStared());

        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(MiniFullApkManager.getInstance().isAutoFullDownloading());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(MiniFullApkManager.getInstance().isAutoFullDownloading());

        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(MiniFullApkManager.getInstance().isAutoFullDownloading());

        // touches half a second apart, for longer than the threshold, keep it at normal speed
        for (int i = 0; i < 62; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            now = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        assertFalse(MiniFullApkManager.getInstance().isAutoFullDownloading());
    }
}
