/*
 * On-screen gamepad: supplies its View, takes keyboard data and a player index, and resets.
 */
package com.alibaba.cloudgame.service.protocol;

import android.view.View;

public interface CGGamePadProtocol {
    View getGamePadView();

    void setKeyBoardData(String data);

    void reset();

    void setPlayerIdx(int playerIdx);

    String getKeyLayoutInfo();
}
