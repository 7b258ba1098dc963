/*
 * Serializable value object describing one gamepad input: player index, event and action codes,
 * two axis values and a source string, stamped with the time the object is created.
 */
package com.alibaba.cloudgame.service.model;

import android.os.SystemClock;

import java.io.Serializable;

public class CGCustomGamepadEventObj implements Serializable {

    public int playerIndex; // 手柄序号
    public int event;
    public int action;
    public int xValue;
    public int yValue;
    public String source;
    /**
     * Set once at construction from uptime milliseconds; Java deserialization does not run field
     * initializers, so it keeps the stored value instead of stamping again.
     */
    public long eventTimestamp = SystemClock.uptimeMillis();

    @Override
    public String toString() {
        return "CGCustomGamepadEventObj{" +
                "playerIndex=" + playerIndex +
                ", event=" + event +
                ", action=" + action +
                ", xValue=" + xValue +
                ", yValue=" + yValue +
                ", source='" + source + '\'' +
                ", eventTimestamp=" + eventTimestamp +
                '}';
    }
}
