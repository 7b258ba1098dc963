/*
 * Receives cloud game PaaS events and replays them on the main thread through
 * CloudGameManager.relayGameEvent, dropping the session and extra arguments.
 */
package com.alibaba.cloudgame.mini.game;

import com.alibaba.cloudgame.mini.utils.ThreadUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.service.protocol.CGPaaSListener;

class GameEventListener implements CGPaaSListener {

    final CloudGameManager cloudGameManager;

    GameEventListener(CloudGameManager manager) {
        cloudGameManager = manager;
    }

    @Override
    public void onGameEvent(String session, final String type, final String code, final Object message, String extra) {
        try {
            // Posting moves handling to the main looper; the outer catch covers failures obtaining
            // the handler or posting, and the inner one covers failures while relaying.
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // type must be a decimal integer string: "3" relays as 3, while "abc"
                        // throws NumberFormatException, which is logged together with the message.
                        CloudGameManager.relayGameEvent(cloudGameManager, Integer.parseInt(type), code, message);
                    } catch (Exception e) {
                        TraceUtils.e("MiniCloudGameManager", "handleGameEvent failed: " + e.getMessage() + ", " + message);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            TraceUtils.e("MiniCloudGameManager", "handleGameEvent failed: " + e.getMessage() + ", " + message);
            e.printStackTrace();
        }
    }
}
