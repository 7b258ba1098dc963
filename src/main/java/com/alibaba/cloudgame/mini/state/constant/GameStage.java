package com.alibaba.cloudgame.mini.state.constant;

/**
 * Declaration order fixes ordinal(): LOADING is 0 through FULL_APK at 3.
 */
public enum GameStage {

    LOADING,            // 加载中

    PLAYING,            // 游戏中

    PLAY_FINISH,        // 游戏结束

    FULL_APK            // 全量安装包
}
