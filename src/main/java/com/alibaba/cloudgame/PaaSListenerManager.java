/*
 * Keeps an ordered list of PaaS listeners with no duplicates and passes each game event to all of
 * them in registration order.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.service.protocol.CGPaaSListener;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;

import java.util.ArrayList;
import java.util.List;

public class PaaSListenerManager implements CGPaaSListenerProtocol {
    private static final String TAG = "CGPaaSListenerManager";

    private List<CGPaaSListener> listeners = new ArrayList<>();

    @Override
    public boolean addListener(CGPaaSListener listener) {
        if (listeners == null || listener == null) {
            return false;
        }
        // A duplicate, judged by equals, is skipped but still returns true; only a null listener
        // gives false.
        if (!listeners.contains(listener))
        {   listeners.add(listener);
        }
        return true;
    }

    @Override
    public List<CGPaaSListener> getListeners() {
        // Returns the live list itself, so callers can change the registrations directly.
        return listeners;
    }

    @Override
    public void onListener(String gameId, String eventName, String mainKey, String subKey, Object value) {
        // The argument order changes: eventName moves to the last position when forwarded to
        // onGameEvent.
        if (listeners != null && listeners.size() > 0)
        {   for (CGPaaSListener listener : listeners)
            {   listener.onGameEvent(gameId, mainKey, subKey, value, eventName);
            }
        }
    }

    @Override
    public boolean removeListener(CGPaaSListener listener) {
        if (listeners != null && listener != null){
            if (listeners.contains(listener)) {
                // Removing a listener that was never registered still returns true.
                listeners.remove(listener);
            }
            return true;
        }else
        {   return false;
        }
    }

    @Override
    public void clearData() {

    }
}
