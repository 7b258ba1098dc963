/*
 * Loops cloud-to-device data through local broadcasts for debugging when the
 * minigame_local_debug_enable resource is true. init registers a receiver for the remote app id
 * string plus the down suffix. Broadcasts on that action reach onReceiveRemoteData and go on to
 * GameEventDispatcher as if they came from the cloud. sendDataToRemote broadcasts bytes on the
 * matching up action. Each method does nothing while debugging is off.
 */
package com.alibaba.cloudgame.mini.game.event;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.LogUtils;

/**
 * 同步调试器，用于小程序间的数据同步测试
 */
public class RemoteDataDebugger {
  private static final String TAG = "RemoteDataDebugger";
  private static final String DOWN_ACTION_SUFFIX = ".mini.remotedata.down";
  private static final String UP_ACTION_SUFFIX = ".mini.remotedata.up";
  private static final String EXTRA_CONTENT_KEY = "content";
  /**
   * Prevents registering twice and prevents unregistering a receiver that was never registered,
   * which Android rejects with IllegalArgumentException.
   */
  private boolean registered = false;
  /**
   * Created once per instance and passed back on unregister, because unregisterReceiver needs the
   * same object.
   */
  private final BroadcastReceiver receiver = new RemoteDataReceiver(RemoteDataDebugger.this);
  private RemoteDataDebugger() {}

  public static RemoteDataDebugger getInstance() {
    return RemoteDataDebuggerHolder.INSTANCE;
  }

  public void destroy() {
    if (!isDebugEnabled()) return;
    LogUtils.i(TAG, "destroy");
    if (registered && ContextUtils.getApplication() != null) {
      ContextUtils.getApplication().unregisterReceiver(receiver);
      registered = false;
    }
  }

  public void init() {
    if (!isDebugEnabled()) {
      return;
    }
    LogUtils.i(TAG, "init, remoteApp=" + ContextUtils.getString(R.string.minigame_local_debug_remote_appid));
    if (!registered && ContextUtils.getApplication() != null) {
      ContextUtils.getApplication().registerReceiver(receiver,
        new IntentFilter(ContextUtils.getString(R.string.minigame_local_debug_remote_appid) + DOWN_ACTION_SUFFIX));
      registered = true;
    }
  }

  public void sendDataToRemote(byte[] bytes) {
    if (!isDebugEnabled()) return;
    // The bytes are decoded with the platform default charset, only for the log line.
    LogUtils.e(TAG, "sendDataToRemote: " + new String(bytes));
    Intent intent = new Intent(ContextUtils.getString(R.string.minigame_local_debug_remote_appid) + UP_ACTION_SUFFIX);
    // The payload travels as a byte array extra under the same key that RemoteDataReceiver reads.
    intent.putExtra(EXTRA_CONTENT_KEY, bytes);
    if (ContextUtils.getApplication() != null) {
      ContextUtils.getApplication().sendBroadcast(intent);
    }
  }

  /**
   * 模拟云->端
   */
  final void onReceiveRemoteData(byte[] bytes) {
    if (!isDebugEnabled()) return;
    // Checks the debug flag again because the resource is read on every call.
    LogUtils.e(TAG, "onReceiveRemoteData: " + new String(bytes));
    GameEventDispatcher.getInstance().onReceiveRemoteData(bytes);
  }

  /**
   * Read from resources on every call, so each call uses the value in effect at that moment.
   */
  private boolean isDebugEnabled() {
    return ContextUtils.getBoolean(R.bool.minigame_local_debug_enable);
  }

  private static final class RemoteDataDebuggerHolder {
    private final static RemoteDataDebugger INSTANCE = new RemoteDataDebugger();
  }
}
