/*
 * Broadcast receiver that turns game event intents into calls to CloudGameManager.relayGameEvent,
 * with the type, code and message taken from the extras.
 */
package com.alibaba.cloudgame.mini.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.cloudgame.mini.utils.TraceUtils;

class GameEventReceiver extends BroadcastReceiver {

    final CloudGameManager cloudGameManager;

    GameEventReceiver(CloudGameManager manager) {
        cloudGameManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are dropped before the action is even checked.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String action = intent.getAction();
        if ("ACTION_ACG_GAMEEVENT".equals(action)) {
            // A missing EVENT_TYPE reads as 0 and a missing code or message as null; relay
            // exceptions are logged rather than propagated.
            int eventType = intent.getExtras().getInt("EVENT_TYPE");
            String code = intent.getExtras().getString("EVENT_CODE");
            String message = intent.getExtras().getString("EVENT_MESSAGE");
            try {
                CloudGameManager.relayGameEvent(cloudGameManager, eventType, code, message);
            } catch (Exception e) {
                TraceUtils.e("MiniCloudGameManager", "handleGameEvent failed: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
