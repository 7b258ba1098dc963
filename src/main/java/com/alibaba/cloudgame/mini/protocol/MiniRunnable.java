package com.alibaba.cloudgame.mini.protocol;

/**
 * Runnable with parameter, should set parameters before exec.
 */
public interface MiniRunnable extends Runnable {
    /**
     * Returns a MiniRunnable so parameters can be set and the task run in one chained call.
     */
    MiniRunnable setParam(String... params);
}
