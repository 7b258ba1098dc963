/*
 * Supplies a speed-test URL and a time value for each mode.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGTestSpeedProtocol {
    String getTestSpeedUrl();

    long getSpeedTime(int mode);
}
