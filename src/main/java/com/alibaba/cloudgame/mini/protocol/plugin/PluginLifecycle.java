/*
 * Listener interface with three parameterless hooks: prepare, install and release.
 */
package com.alibaba.cloudgame.mini.protocol.plugin;

/**
 * Lifecycle of Plugins.
 */
public interface PluginLifecycle {
    void prepare();
    void install();
    void release();
}
