/*
 * Handles bytes sent from the cloud. They are first passed to the GameEventDispatcher listeners
 * and then parsed as JSON. A message with dataType 1001 and a loginKey is stored as loginKey to
 * loginValue in the SharedPreferences file named by spName. Parse and store errors are logged and
 * the message is dropped.
 */
package com.alibaba.cloudgame.mini.game.event;

import android.content.Context;

import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class RemoteDataManager {

  private static final String TAG = "RemoteDataManager";

  /**
   * The holder builds the single instance through this constructor with null, and the argument is
   * not kept.
   */
  RemoteDataManager(RemoteDataStub stub) {
  }

  private RemoteDataManager() {
  }

  public static RemoteDataManager getInstance() {
    return RemoteDataManagerHolder.INSTANCE;
  }

  /**
   * 云->端
   */
  public void onReceiveRemoteData(byte[] bytes) {
    // Listeners receive the raw bytes before any parsing, so they get them even when the bytes are
    // not JSON.
    GameEventDispatcher.getInstance().onReceiveRemoteData(bytes);
    String message = new String(bytes);
    TraceUtils.i(TAG, "dataChannel- receiveRemoteData:" + message);
    /**
     * {
     *   "spName": "sp_name",
     *   "dataType": "1001",
     *   "loginKey": "user_userId",
     *   "loginValue": "1",
     * }
     */
    try {
      JSONObject object = JSON.parseObject(message);
      // Messages of any other dataType stop after dispatch.
      if (object != null && "1001".equals(object.getString("dataType"))) {
        String key = object.getString("loginKey");
        // Without a loginKey nothing is written. A missing loginValue is written as null.
        if (key != null) {
          String value = object.getString("loginValue");
          String spName = object.getString("spName");
          // apply writes to disk in the background, so the call returns without waiting.
          ContextUtils.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit().putString(key, value).apply();
        }
      }
    } catch (Exception e) {
      TraceUtils.e(TAG, "handleRemoteData error: " + e.getMessage());
      e.printStackTrace();
    }
  }

  private static final class RemoteDataManagerHolder {
    private final static RemoteDataManager INSTANCE = new RemoteDataManager(null);
  }

}
