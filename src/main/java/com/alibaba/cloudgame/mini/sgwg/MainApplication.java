/*
 * Application entry point. After the QuickSdk application setup in super.onCreate, it initializes
 * the mini game core with the app key, secret and game id read from string resources.
 */
package com.alibaba.cloudgame.mini.sgwg;

import com.alibaba.cloudgame.mini.R;

import com.alibaba.cloudgame.mini.AcgMiniGameConfig;
import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.quicksdk.QuickSdkApplication;

public class MainApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 业务侧在application中初始化 SDK
        initMiniGameCore();
    }

    private void initMiniGameCore() {
        AcgMiniGameConfig config = new AcgMiniGameConfig();
        config.appKey = getString(R.string.minigame_paas_ak);
        config.appSecret = getString(R.string.minigame_paas_sk);
        config.gameId = getString(R.string.minigame_paas_game_id);
        AcgMiniGameCore.getInstance().init(this, config);
    }
}
