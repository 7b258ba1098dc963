/*
 * Callback for one game event carrying session, type, code, message and name.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGPaaSListener {
    void onGameEvent(String session, String type, String code, Object message, String eventName);
}
