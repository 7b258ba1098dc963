/*
 * Receiver for the four callbacks that GameEventDispatcher forwards to each registered listener.
 */
package com.alibaba.cloudgame.mini.game.event;

public interface IGameEventListener {

  void readyToStartGame();

  void onGameEvent(int eventCode, String data1, Object args);

  void onReceiveRemoteData(byte[] bytes);

  void onGameScreenReady();

}
