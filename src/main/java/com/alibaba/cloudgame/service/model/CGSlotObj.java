package com.alibaba.cloudgame.service.model;

/**
 * Queue state sent with event 401020; the values match the cases CloudGameManager handles.
 */
public class CGSlotObj {
    public static final int STATE_WAITING = 1;
    public static final int STATE_DISPATCHEDG = 2;
    public static final int STATE__CANCEL = 3;

    public int slotstate;
    public int usersBefore;
    public long timeToWait;
}
