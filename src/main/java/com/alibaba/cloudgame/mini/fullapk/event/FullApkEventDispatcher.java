/*
 * Process-wide fan-out point for full package events: producers call the on* methods, and each
 * registered IFullApkEventListener receives the call in registration order. Listeners stay
 * registered until destroy() clears the list.
 */
package com.alibaba.cloudgame.mini.fullapk.event;

import java.util.ArrayList;
import java.util.List;

public class FullApkEventDispatcher {

    /**
     * The holder class defers creating the instance until getInstance() first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final FullApkEventDispatcher INSTANCE = new FullApkEventDispatcher();
    }

    public static FullApkEventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private final List<IFullApkEventListener> listeners = new ArrayList<IFullApkEventListener>();


    private FullApkEventDispatcher() {
    }

    /**
     * contains() uses equals(), so adding the same listener twice keeps one entry; a null can be
     * added once, which is why every dispatch loop skips null entries.
     */
    public void addListener(IFullApkEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Only empties the list; the singleton itself remains and can take new listeners afterwards.
     */
    public void destroy() {
        listeners.clear();
    }

    public void onDownloadError(int errCode, String errMsg) {
        for (IFullApkEventListener listener: listeners) {
            if (listener == null) {
                continue;
            }
            listener.onDownloadError(errCode,errMsg);
        }
    }

    public void onDownloadFinish(String filePath) {
        for (IFullApkEventListener listener: listeners) {
            if (listener == null) {
                continue;
            }
            listener.onDownloadFinish(filePath);
        }
    }

    public void onDownloadProgress(long currentSize, long totalSize) {
        for (IFullApkEventListener listener: listeners) {
            if (listener == null) {
                continue;
            }
            listener.onDownloadProgress(currentSize,totalSize);
        }
    }

    public void onUpdateCancelClick() {
        for (IFullApkEventListener listener: listeners) {
            if (listener == null) {
                continue;
            }
            listener.onUpdateCancelClick();
        }
    }

    public void onUpdateConfirmClick() {
        for (IFullApkEventListener listener: listeners) {
            if (listener == null) {
                continue;
            }
            listener.onUpdateConfirmClick();
        }
    }
}
