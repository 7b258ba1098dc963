/*
 * Callback that GameEvent280Manager invokes for every non-null key/value event it handles.
 */
package com.alibaba.cloudgame.mini.game.event;

public interface GameEvent280Listener {
  void onGameEvent280(String key, String value);
}
