/*
 * Checks the background reminder notification. When the screen stops while the process reports
 * cached importance, the reminder appears after about a second. When the screen restarts in the
 * foreground, the reminder is removed.
 */
package com.alibaba.cloudgame.mini;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;

import com.alibaba.cloudgame.mini.utils.MiniGameConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameActivityLifecycleTest {

    @Test
    public void backgroundReminderShowsAfterStopAndGoesOnResume() {
        Application app = CoreTestSupport.startApp();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

        // The process reports itself as cached before the stop, so the app sees itself in the
        // background when the screen stops.
        CoreTestSupport.setProcessImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        screen.pause().stop();
        // Idling 900 ms and then 200 ms more brackets the delay: the reminder is absent at 900 ms
        // and present by 1100 ms.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(notifications).getNotification(MiniGameConst.FULL_APK_DOWNLOAD_NOTIFICATION_ID));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(notifications).getNotification(MiniGameConst.FULL_APK_DOWNLOAD_NOTIFICATION_ID));

        CoreTestSupport.setProcessImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // With foreground importance, restart and resume remove the notification with no idling
        // needed.
        screen.restart().resume();
        assertNull(shadowOf(notifications).getNotification(MiniGameConst.FULL_APK_DOWNLOAD_NOTIFICATION_ID));
    }
}
