/*
 * Serializable record of one key event: key code, action and toggle state, stamped with uptime
 * milliseconds when the object is constructed.
 */
package com.alibaba.cloudgame.service.model;

import android.os.SystemClock;

import java.io.Serializable;

public class CGKeyboardEventObj implements Serializable {

    public int keyCode;
    public int action;
    public int toggleState;
    public long eventTimestamp = SystemClock.uptimeMillis();

    @Override
    public String toString() {
        return "CGKeyboardEventObj{" +
                "keyCode=" + keyCode +
                ", action=" + action +
                ", toggleState=" + toggleState +
                ", eventTimestamp=" + eventTimestamp +
                '}';
    }
}
