/*
 * Sets the contract for a game loading overlay. It is handed a container view, follows the
 * activity lifecycle, receives game status events, and shows load progress as a percent from 0 to
 * 100 along with finish and abort signals.
 */
package com.alibaba.cloudgame.mini.widget;

import android.widget.FrameLayout;

import androidx.annotation.IntRange;

import com.alibaba.cloudgame.mini.game.model.GameEvent;

/**
 * 游戏进入的流程：
 * 1、游戏实例启动中-201010
 * 2、游戏已加载-2701010
 * 3、游戏鉴权启动中-2701012
 * 4、游戏已连接-2701011
 * 5、游戏第一帧-2701040
 */
public interface IGameLoader {

    void gameLoadAbort();

    void gameLoadFinish();

    void gameLoadProgress(@IntRange(from = 0, to = 100) int percent);

    void injectPlayerContainerView(FrameLayout rootLayout);

    void onActivityCreate();

    void onActivityDestroy();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void updteGameEvent(GameEvent event);
}
