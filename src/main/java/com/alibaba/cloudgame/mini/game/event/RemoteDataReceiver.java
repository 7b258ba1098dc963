/*
 * Broadcast receiver that hands the content byte array of each received intent to its
 * RemoteDataDebugger.
 */
package com.alibaba.cloudgame.mini.game.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RemoteDataReceiver extends BroadcastReceiver {
  final RemoteDataDebugger debugger;

  RemoteDataReceiver(RemoteDataDebugger debugger) {
    this.debugger = debugger;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      byte[] data = intent.getByteArrayExtra("content");
      // A missing extra gives null. Any exception while handling it is caught and printed, so
      // onReceive returns normally.
      debugger.onReceiveRemoteData(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
