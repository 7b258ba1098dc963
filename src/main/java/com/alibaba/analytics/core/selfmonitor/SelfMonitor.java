package com.alibaba.analytics.core.selfmonitor;

/**
 * The dispatcher's self-monitor; LogDispatcher creates one and nothing reads it yet.
 */
public class SelfMonitor {
}
