/*
 * Checks when the float ball appears over the game screen. The plan's pkgDownloadDelay is set to 5
 * before the screen is built, and the page load is finished to bring the stream up. The test then
 * finds the ball by walking the content view tree and reads its visibility as virtual time
 * advances.
 */
package com.alibaba.cloudgame.mini.game.floatbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.floating.FloatBallView;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The float ball comes with the stream, hidden, and shows when the full-APK download is started,
 * the plan's download delay after the stream is up.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBarTest {

    @Test
    public void floatBallShowsWhenTheDownloadStartsAfterThePlanDelay() {
        CoreTestSupport.startApp();
        // Read as 5 seconds: 3 s after the stream is up the ball is still gone, and at 6 s it
        // shows.
        MiniConfigManager.getInstance().updateFromJson("{\"pkgDownloadDelay\":5}");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        CoreTestSupport.finishPageLoad();

        // The ball is already attached right after the stream comes up, only hidden.
        FloatBallView ball = findBall((ViewGroup) screen.findViewById(android.R.id.content));
        assertNotNull(ball);
        assertEquals(View.GONE, ball.getVisibility());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, ball.getVisibility());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    /**
     * Depth-first search that returns the first FloatBallView under the group, or null if there is
     * none; a match in a nested group is returned as soon as it is found.
     */
    private static FloatBallView findBall(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FloatBallView) {
                return (FloatBallView) child;
            }
            if (child instanceof ViewGroup) {
                FloatBallView found = findBall((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
