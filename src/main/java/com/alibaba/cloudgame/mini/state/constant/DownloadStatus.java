package com.alibaba.cloudgame.mini.state.constant;

/**
 * STOP is declared first, so NORMAL is ordinal 1 here, unlike its sibling enums.
 */
public enum DownloadStatus {

    // 中止
    STOP,
    // 正常
    NORMAL,
    // 错误
    ERROR
}
