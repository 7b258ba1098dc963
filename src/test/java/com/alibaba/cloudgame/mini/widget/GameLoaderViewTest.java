/*
 * Builds the game screen, then feeds game event codes straight into GameEventDispatcher. After
 * each event it runs the main looper for a set time and reads the overlay's progress bar and state
 * text. The overlay is found as the second child of the game container view's grandparent. The
 * first test checks that the bar moves 20, 40, 60, 100 as the stages advance and that the overlay
 * is gone after the last event. The second checks that a long run of queue updates does not delay
 * the stage tips that follow it.
 */
package com.alibaba.cloudgame.mini.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.game.event.GameEventDispatcher;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The game screen's loading overlay: the bar creeps within each stage's band, tips follow the stages, the first frame hides it. */
@RunWith(RobolectricTestRunner.class)
public class GameLoaderViewTest {

    @Test
    public void barCreepsThroughTheStagesAndTheFirstFrameHidesTheOverlay() {
        CoreTestSupport.startApp();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // the prepare event restarts the overlay: one overlay, not one per start
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.acg_container_view).getParent().getParent();
        assertEquals(2, root.getChildCount());
        View overlay = root.getChildAt(1);
        ProgressBar bar = overlay.findViewById(R.id.load_view);
        // Five idle seconds leave the bar at 20, so it stops at its stage's limit until the next
        // event arrives.
        assertEquals(20, bar.getProgress());

        GameEventDispatcher.getInstance().onGameEvent(0, "201010", null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(40, bar.getProgress());
        assertEquals("启动游戏", ((TextView) overlay.findViewById(R.id.txt_state)).getText().toString());

        GameEventDispatcher.getInstance().onGameEvent(0, "2701010", null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(60, bar.getProgress());

        GameEventDispatcher.getInstance().onGameEvent(0, "2701040", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only one second is run here, yet the bar must already be full and the overlay hidden.
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aStageTipShowsSoonAfterALongQueueAndOnlyOnce() {
        CoreTestSupport.startApp();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.acg_container_view).getParent().getParent();
        TextView state = root.getChildAt(1).findViewById(R.id.txt_state);
        // a minute in the queue, one position update a second
        for (int i = 60; i > 0; i--) {
            GameEventDispatcher.getInstance().onGameEvent(0, "401020",
                    "{\"slotstate\":1,\"usersBefore\":" + i + ",\"timeToWait\":" + i * 1000 + "}");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        GameEventDispatcher.getInstance().onGameEvent(0, "201010", null);
        // Only 450 ms are allowed, so the tip must appear soon after the stage event rather than
        // after the backlog of queue tips.
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
        assertEquals("启动游戏", state.getText().toString());
        // the next stage's tip is not held back by copies of the last one
        GameEventDispatcher.getInstance().onGameEvent(0, "2701010", null);
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
        assertEquals("加载游戏实例", state.getText().toString());
    }
}
