/*
 * Brings up the app and the game screen, moves the shared StateManager to playing and then to a
 * server error, and runs the main looper so that the latest shown dialog is the error dialog. The
 * retry button's position depends on the network type, so the test picks it by its label. Clicking
 * it must put the stage back to loading and the server status back to normal, and must close the
 * dialog.
 */
package com.alibaba.cloudgame.mini.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.sgwg.MainActivity;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.state.constant.ServerStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Error dialogs from the event bus: a server error during play offers a retry, which re-enters the game. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogManagerTest {

    @Test
    public void serverErrorWhilePlayingOffersARetryThatResetsTheState() {
        CoreTestSupport.startApp();
        Robolectric.buildActivity(MainActivity.class).setup().get();
        CoreTestSupport.finishPageLoad();
        // The stage is set before the error because the dialog under test is the one raised while
        // playing.
        StateManager.getInstance().setGameStage(GameStage.PLAYING);
        StateManager.getInstance().setServerStatus(ServerStatus.ERROR);
        // Runs the main-looper work posted by the state changes before the dialog is looked up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.cg_dialog_title)).getText().toString().startsWith("尊敬的玩家，游戏连接异常"));

        // "重试" is the confirm button on Wi-Fi (the update then starts by itself) and the cancel
        // button beside "更新" otherwise
        TextView confirm = dialog.findViewById(R.id.cg_dialog_action_confirm);
        // Whichever button carries the retry label is the one clicked; the assertion below fails
        // if neither does.
        TextView retry = "重试".contentEquals(confirm.getText()) ? confirm : (TextView) dialog.findViewById(R.id.cg_dialog_action_cancel);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        assertEquals(GameStage.LOADING, StateManager.getInstance().getGameStage());
        assertEquals(ServerStatus.NORMAL, StateManager.getInstance().getServerStatus());
        assertFalse(dialog.isShowing());
    }
}
