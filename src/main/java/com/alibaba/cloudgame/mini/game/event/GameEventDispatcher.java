/*
 * Sends four kinds of game callbacks from one shared instance to every registered
 * IGameEventListener, in the order the listeners were added: ready to start, coded events, remote
 * data and screen ready. Each listener is added once, and destroy drops them all.
 */
package com.alibaba.cloudgame.mini.game.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * game event 分发器
 */
public class GameEventDispatcher {

  /**
   * addListener keeps duplicates out. Null entries are skipped during dispatch.
   */
  private final List<IGameEventListener> listeners = new ArrayList<>();

  private GameEventDispatcher() {}

  public static GameEventDispatcher getInstance() {
    return GameEventDispatcherHolder.INSTANCE;
  }

  public void addListener(IGameEventListener listener) {
    if (listeners.contains(listener)) {
      return;
    }
    listeners.add(listener);
  }

  public void destroy() {
    listeners.clear();
  }

  public void onGameEvent(int eventCode, String data1, Object args) {
    Iterator<IGameEventListener> iterator = listeners.iterator();
    while(iterator.hasNext()) {
      IGameEventListener listener = iterator.next();
      // addListener does not reject null, so a null entry may be present and is skipped here.
      if (listener == null) {
        continue;
      }
      listener.onGameEvent(eventCode, data1, args);
    }
  }

  public void onGameScreenReady() {
    Iterator<IGameEventListener> iterator = listeners.iterator();
    while(iterator.hasNext()) {
      IGameEventListener listener = iterator.next();
      if (listener == null) {
        continue;
      }
      listener.onGameScreenReady();
    }
  }

  public void onReceiveRemoteData(byte[] bytes) {
    Iterator<IGameEventListener> iterator = listeners.iterator();
    while(iterator.hasNext()) {
      IGameEventListener listener = iterator.next();
      if (listener == null) {
        continue;
      }
      listener.onReceiveRemoteData(bytes);
    }
  }

  public void readyToStartGame() {
    Iterator<IGameEventListener> iterator = listeners.iterator();
    while(iterator.hasNext()) {
      IGameEventListener listener = iterator.next();
      if (listener == null) {
        continue;
      }
      listener.readyToStartGame();
    }
  }

  /**
   * The holder creates the dispatcher lazily on the first getInstance call.
   */
  static final class GameEventDispatcherHolder {
    static final GameEventDispatcher INSTANCE = new GameEventDispatcher();

    private GameEventDispatcherHolder() {}
  }
}
