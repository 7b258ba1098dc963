/*
 * Serializable record of one mouse input, with event and action codes, x and y values and a source
 * string; its fields match the gamepad object except for the player index.
 */
package com.alibaba.cloudgame.service.model;

import android.os.SystemClock;

import java.io.Serializable;

public class CGMouseEventObj implements Serializable {

    public int event;
    public int action;
    public int xValue;
    public int yValue;
    public String source;
    public long eventTimestamp = SystemClock.uptimeMillis();

    @Override
    public String toString() {
        return "CGMouseEventObj{" +
                "event=" + event +
                ", action=" + action +
                ", xValue=" + xValue +
                ", yValue=" + yValue +
                ", source='" + source + '\'' +
                ", eventTimestamp=" + eventTimestamp +
                '}';
    }
}
