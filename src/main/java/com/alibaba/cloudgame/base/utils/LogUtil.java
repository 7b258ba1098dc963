package com.alibaba.cloudgame.base.utils;

import com.alibaba.cloudgame.mini.utils.LogUtils;

/**
 * The engine's name for mini's LogUtils: the same d/e/i/v/w logging.
 */
public class LogUtil extends LogUtils {
}
