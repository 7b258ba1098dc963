/*
 * Runs the game screen with the full APK downloading from the loopback FullApkFileServer, then
 * works the float ball's menu end to end. Each control is clicked and its effect is read back from
 * the views, the preference store or MiniFullApkManager, while the network status values arrive
 * through GameEvent280Manager. Download progress matters twice: the wait loop holds until a tenth
 * is in, and the menu's text must carry that live figure. The tap and findBall helpers locate the
 * ball in the content view's tree and touch it.
 */
package com.alibaba.cloudgame.mini.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.config.MiniConfigManager;
import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.cloudgame.mini.game.event.GameEvent280Manager;
import com.alibaba.cloudgame.mini.protocol.download.DownloadStatus;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;
import com.alibaba.cloudgame.mini.utils.CGUtil;
import com.alibaba.cloudgame.mini.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.FullApkFileServer;

/** The float ball's menu: a tap on the ball opens it, its controls act, closing brings the ball back. */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {

    @Test
    public void tapOnTheBallOpensTheMenuWhoseControlsAct() throws Exception {
        FullApkFileServer.start();
        // startApp returns the Application, and downloading over mobile networks is turned on for
        // it.
        ConfigUtils.setMobileNetDownloadEnable(CoreTestSupport.startApp(), true);
        // A zero pkgDownloadDelay lets the download begin as soon as the screen is up, and the URL
        // uses the loopback server's port.
        MiniConfigManager.getInstance().updateFromJson("{\"pkgDownloadDelay\":0,\"pkgDownloadUrl\":\"http://127.0.0.1:" + FullApkFileServer.port() + "/full.apk\"}");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        CoreTestSupport.finishPageLoad();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // the full APK downloads, at the normal-speed cap, until a tenth is in
        for (int i = 0; i < 200 && CGUtil.mProgress < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // findBall searches the whole content tree; a null result would fail on the next line.
        FloatBallView ball = findBall((ViewGroup) screen.findViewById(android.R.id.content));
        assertEquals(View.VISIBLE, ball.getVisibility());

        // A tap swaps the ball for the menu mask.
        tap(ball);
        View menu = screen.findViewById(R.id.float_panel_mask);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, ball.getVisibility());
        // the download part tells the manager's state
        String info = ((TextView) screen.findViewById(R.id.download_info_text)).getText().toString();
        assertTrue(info, info.startsWith("普通下载中"));
        // with the live progress, not the one last saved
        int shown = ((ProgressBar) screen.findViewById(R.id.download_progress)).getProgress();
        // The bar and the text's trailing " N%" carry the same figure, which is at least 10 after
        // the wait.
        assertTrue(info, shown >= 10 && info.endsWith(" " + shown + "%"));

        // network status bar: on, remembered, and fed by the 280 game events
        screen.findViewById(R.id.network_status_switch).performClick();
        TextView delay = screen.findViewById(R.id.delay_value);
        // The delay value sits inside the status bar, so its parent's visibility is the bar's.
        assertEquals(View.VISIBLE, ((View) delay.getParent()).getVisibility());
        // The switch state is saved as a View visibility under this key; GONE is the default read
        // back when nothing was saved.
        assertEquals(View.VISIBLE, SharedPreferencesUtil.getPreferenceInt(screen, "key_network_status_bar_flag", View.GONE));
        // Code 2809000 carries the stats as JSON: netWorkDelay 35 lands in the delay field and
        // renderFps 58 in the fps field.
        GameEvent280Manager.getInstance().handleGameEvent280("2809000", "{\"renderFps\":58,\"netWorkDelay\":35,\"bandWidth\":1}");
        assertEquals("35", delay.getText().toString());
        assertEquals("58", ((TextView) screen.findViewById(R.id.fps_value)).getText().toString());

        // The quality buttons are exclusive: picking HD deselects Auto.
        screen.findViewById(R.id.quality_hd).performClick();
        assertTrue(screen.findViewById(R.id.quality_hd).isSelected());
        assertFalse(screen.findViewById(R.id.quality_auto).isSelected());

        // normal speed keeps the download going, at the configured cap
        screen.findViewById(R.id.normal_download_button).performClick();
        // Normal speed keeps the status STARTED and does not pause the download.
        assertEquals(DownloadStatus.STARTED, MiniFullApkManager.getInstance().getDownloadStatus());
        // Full speed sets the manager's full-download flag and marks its own button selected; the
        // normal-speed click below clears both.
        screen.findViewById(R.id.full_speed_download_button).performClick();
        assertTrue(MiniFullApkManager.getInstance().isFullDownloading());
        assertTrue(screen.findViewById(R.id.full_speed_download_button).isSelected());
        screen.findViewById(R.id.normal_download_button).performClick();
        assertFalse(MiniFullApkManager.getInstance().isFullDownloading());
        assertTrue(screen.findViewById(R.id.normal_download_button).isSelected());

        // Closing the menu brings the ball back.
        screen.findViewById(R.id.float_panel_close).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // exit asks first
        tap(ball);
        // The exit button opens a confirm dialog titled with the exit-game string and hides the
        // menu, instead of leaving at once.
        screen.findViewById(R.id.exit_game_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(screen.getString(R.string.alicg_dialog_title_exit_game),
                ((TextView) confirm.findViewById(R.id.cg_dialog_title)).getText().toString());
        assertEquals(View.GONE, menu.getVisibility());
    }

    /**
     * Sends a DOWN and an UP at the same point 50 ms apart, then idles the main looper so any
     * click handling queued there runs before the caller asserts.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search of the view tree that returns the first FloatBallView it meets, or null
     * when there is none.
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
