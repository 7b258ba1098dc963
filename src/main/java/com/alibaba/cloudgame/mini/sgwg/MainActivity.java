package com.alibaba.cloudgame.mini.sgwg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.game.event.IGameEventListener;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.mini.widget.AcgMiniGameView;
import com.alibaba.cloudgame.mini.widget.GameLoaderView;

import java.util.Locale;

import jzyx.com.statistics.sdk.JZStatisticsHelper;

/**
 * The game screen: the streamed cloud game with its loading overlay. Commands the cloud game sends
 * go to MiniGameUtil, which answers them through QuickSDK.
 */
public class MainActivity extends Activity {

    /**
     * The live game screen, set in onCreate and cleared in onDestroy.
     */
    @SuppressLint("StaticFieldLeak")
    private static MainActivity activity;

    private AcgMiniGameView gameView;
    private GameLoaderView gameLoaderView;

    public static MainActivity getActivity() {
        return activity;
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        MiniGameUtil.init(this);
        QuickUtil.initSDK(this);
        JZStatisticsHelper.getInstance().initStatistics(this, QuickUtil.getGameId());
        EventUtil.activeEvent();

        FrameLayout rootLayout = new FrameLayout(this);
        gameView = new AcgMiniGameView(this);
        rootLayout.addView(gameView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        gameLoaderView = new GameLoaderView();
        gameLoaderView.injectPlayerContainerView(rootLayout);
        gameLoaderView.onActivityCreate();

        AcgMiniGameCore.getInstance().addGameEventListener(new IGameEventListener() {
            @Override
            public void readyToStartGame() {
                // The game instance is up: attach the stream to the game view.
                AcgMiniGameCore.getInstance().startCloudGame(MainActivity.this, gameView);
            }

            @Override
            public void onGameEvent(int eventCode, String data1, Object args) {
            }

            @Override
            public void onReceiveRemoteData(byte[] bytes) {
                MiniGameUtil.receiveRemoteData(bytes);
            }

            @Override
            public void onGameScreenReady() {
            }
        });
        AcgMiniGameCore.getInstance().prepareCloudGame(this, new AcgGamePrepareParams());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CloudGameManager.getInstance().onKeyDown2(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        CloudGameManager.getInstance().onKeyUp2(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the game, also those on the loading overlay.
        CloudGameManager.getInstance().onTouchEvent2(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        CloudGameManager.getInstance().onGenericMotionEvent2(event);
        return super.onGenericMotionEvent(event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back to the front: the stream may have come up, and been paused, while the app was away.
        CloudGameManager.getInstance().resumeGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameLoaderView.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameLoaderView.onActivityPause();
        // The SDK's own screens also pause this one; only a screen that is going away ends the
        // game session.
        if (isFinishing()) {
            CloudGameManager.getInstance().onHostPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameLoaderView.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        gameLoaderView.onActivityDestroy();
        AcgMiniGameCore.getInstance().stopCloudGame();
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
