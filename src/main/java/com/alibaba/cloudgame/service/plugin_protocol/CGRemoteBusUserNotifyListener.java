package com.alibaba.cloudgame.service.plugin_protocol;

/**
 * Listener that the caller hands to the game core for remote-login confirmation; the engine
 * calls none of its members.
 */
public interface CGRemoteBusUserNotifyListener {
}
