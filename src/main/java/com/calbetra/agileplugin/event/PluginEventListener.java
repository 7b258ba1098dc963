package com.calbetra.agileplugin.event;

/**
 * Listener for plugin events, as set with AgilePluginManager.setEventListener.
 */
public interface PluginEventListener {
}
