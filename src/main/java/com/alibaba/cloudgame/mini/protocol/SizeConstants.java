/*
 * Shared power-of-two size constants; the two larger values are derived by doubling 512.
 */
package com.alibaba.cloudgame.mini.protocol;

public class SizeConstants {
    public final static int SIZE_256 = 256;
    public final static int SIZE_512 = 512;
    public final static int SIZE_1024 = SIZE_512 * 2;
    public final static int SIZE_2048 = SIZE_1024 * 2;
}
