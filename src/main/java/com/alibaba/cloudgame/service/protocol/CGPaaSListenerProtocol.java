/*
 * Keeps CGPaaSListener registrations; add and remove return booleans, onListener passes an event
 * in, and clearData resets.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.List;

public interface CGPaaSListenerProtocol {
    boolean addListener(CGPaaSListener listener);

    List<CGPaaSListener> getListeners();

    void onListener(String gameId, String eventName, String mainKey, String subKey, Object value);

    boolean removeListener(CGPaaSListener listener);

    void clearData();
}
