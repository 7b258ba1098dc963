/*
 * Host contract: attach a view at a position, notified on show and hide.
 */
package com.alibaba.cloudgame.mini.game.floatbar;

import android.view.View;

public interface FloatBarHost {
    void attachView(final int position, final View view);
    void onShow();
    void onHide();
}
