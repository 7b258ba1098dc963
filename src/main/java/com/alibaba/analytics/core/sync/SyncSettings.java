package com.alibaba.analytics.core.sync;

/**
 * Upload settings. Nothing in the tree turns IPv6 off, so it stays enabled.
 */
public class SyncSettings {
    private static final SyncSettings instance = new SyncSettings();
    private volatile boolean ipv6Disabled = false;

    public static SyncSettings getInstance() {
        return instance;
    }

    public boolean isIpv6Disabled() {
        return ipv6Disabled;
    }
}
