/*
 * Server states: either normal or error.
 */
package com.alibaba.cloudgame.mini.state.constant;

public enum ServerStatus {

    // 正常
    NORMAL,
    // 错误
    ERROR
}
