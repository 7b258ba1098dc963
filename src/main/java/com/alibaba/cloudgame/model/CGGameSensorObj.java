/*
 * Integer x, y and z reading of a sensor, tagged by type.
 */
package com.alibaba.cloudgame.model;

public class CGGameSensorObj {
    public int type;
    public int x;
    public int y;
    public int z;
}
