package com.taobao.statistic;

/**
 * Control types; the name goes into an event's arg1.
 */
public enum CT {
    Button
}
