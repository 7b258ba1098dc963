/*
 * Getters for the game's region code, controllers, pad data per ddid, session, orientation and
 * ping host.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGGameInfoProtocol {
    String getRegionCode();

    String getCurrentControllerList();

    String getGamePadData(int ddid);

    String getGameSession();

    boolean isGameVertical();

    String getPingHost();
}
