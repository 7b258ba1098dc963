/*
 * Callbacks from the floating ball: its side and the end of a move.
 */
package com.alibaba.cloudgame.mini.game.floatbar;

public interface FloatBarMoveListener {
    void onMoveFinished();

    /**
     * 记录位置，当展开悬浮球时，展开的浮层位置与球位置保持一致
     */
    void setPosition(int position);
}
